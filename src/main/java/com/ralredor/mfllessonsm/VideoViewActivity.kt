/*
 * Plays one lesson video streamed from a rewritten download link, offers that lesson for download
 * through a background service, and fills the screen with banner, native and interstitial ads.
 * onCreate wires the list, the buttons, the progress receiver and every ad. onStart builds and
 * prepares a fresh ExoPlayer for the link and onStop releases it, so only one player is live at a
 * time. Downloads pass through a confirm dialog and a storage-permission check with request code 1
 * before the service starts, and the service's progress broadcasts reach progressReceiver. A
 * loaded interstitial starts a scheduler that periodically shows it and loads another, and
 * onDestroy shuts that scheduler down along with the banners and the receiver.
 */
package com.ralredor.mfllessonsm

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.snackbar.Snackbar
import com.ralredor.mfllessonsm.adapter.PostListAdapter
import com.ralredor.mfllessonsm.download.DownloadService
import com.ralredor.mfllessonsm.viewmodels.PostHolder

import app.lessons.media.download.Download

import g.f.c
import g.f.d_2

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Acts as the list adapter's listener, so taps on a row call playVideo or showDownloadDialog with
 * that row's holder.
 */
class VideoViewActivity : AppCompatActivity(), PostListAdapter.Listener {
    private val logTag: String = "VideoViewActivity"
    /**
     * Seven banners, each created in onCreate, placed in its own container and destroyed in
     * onDestroy; none may be touched before onCreate has run.
     */
    lateinit var bannerAdOne: AdView
    lateinit var bannerAdTwo: AdView
    lateinit var bannerAdThree: AdView
    lateinit var bannerAdFour: AdView
    lateinit var bannerAdFive: AdView
    lateinit var bannerAdSix: AdView
    lateinit var bannerAdSeven: AdView

    lateinit var nativeAd: NativeAd
    /**
     * Bound in onCreate to the list video view; playVideo drives it, separately from the ExoPlayer
     * below.
     */
    private lateinit var mVideoView: d_2
    private lateinit var mStart: TextView
    /**
     * Replaced on every onStart and every start-button tap and released in onStop, so between
     * onStop and the next onStart it refers to a released player.
     */
    lateinit var player: SimpleExoPlayer
    /**
     * Only a value above zero makes playVideo seek before starting.
     */
    private var savedPosition: Int = 0
    /**
     * Computed once, when the activity object is constructed, from the shared PostHolder.title by
     * rewriting the share-link form into the direct-download form. It is null if the title was
     * null at that moment, and later changes to PostHolder.title, such as the one in
     * showDownloadDialog, do not update it.
     */
    private val driveUrl: String? = PostHolder.title?.replace("https://drive.google.com/open?id", "https://drive.google.com/uc?export=download&id")

    lateinit var interstitialAd: InterstitialAd

    lateinit var nativeAdLayout: NativeAdLayout
    lateinit var adViewLayout: LinearLayout
    /**
     * Set in onCreate; playVideo asserts it is non-null, so a theme without a support action bar
     * makes playVideo throw.
     */
    private var actionBar: c? = null
    /**
     * Holds the scheduler from scheduleInterstitial so that onDestroy can stop it; it stays null
     * until an interstitial has loaded.
     */
    private var interstitialScheduler: ScheduledExecutorService? = null

    /**
     * Plays the tapped row's title as a URI in the list video view and shows the row's content,
     * cut down to a file name, as the action-bar title; position is not used.
     */
    override fun playVideo(vh: PostListAdapter.ViewHolder, position: Int) {
        mVideoView.setVideoURI(Uri.parse(vh.item?.title))
        // Resume from the saved position
        if (savedPosition > 0) {
            mVideoView.a(savedPosition)
        }
        mVideoView.start()
        // Strips the app's files directory from the path to leave only the file name, e.g.
        // "/data/user/0/com.ralredor.mfllessonsm/files/lesson.mp4" becomes "lesson.mp4".
        actionBar!!.setTitle(vh.item?.content?.replace("/data/user/0/com.ralredor.mfllessonsm/files/", ""))
    }

    override fun showDownloadDialog(vh: PostListAdapter.ViewHolder, position: Int) {
        // Publishes the row's title through PostHolder before asking; driveUrl was computed
        // earlier and is not affected.
        PostHolder.title = vh.item?.title
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
        builder.setTitle("Download")
        builder.setMessage("Are you want to Download?")
        // YES starts the service right away only if storage permission is already held; otherwise
        // it requests the permission, and onRequestPermissionsResult starts the service once the
        // permission is granted.
        builder.setPositiveButton("YES") { _, _ ->
            if (hasStoragePermission()) {
                startDownloadService()
                Toast.makeText(this,"Downloading.....", Toast.LENGTH_SHORT).show()
            } else {
                requestStoragePermission()
            }
        }
        // The receiver is registered as soon as the dialog opens, before the user makes any
        // choice.
        registerDownloadReceiver()
        builder.setNegativeButton("No", NoButtonListener)
        val dialog = builder.create()
        dialog.show()
    }

    /** Registers the receiver once: a second registration would show each toast twice. */
    private fun registerDownloadReceiver() {
        // Unregistering first makes the call repeatable, because onCreate and every
        // showDownloadDialog call run it; LocalBroadcastManager ignores the unregistering of a
        // receiver it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(progressReceiver, IntentFilter("message_progress"))
    }

    /**
     * Listens for local broadcasts whose action is message_progress and shows a toast only when a
     * Download reports progress 100; it ignores all lower values.
     */
    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "message_progress") {
                // The not-null assertion throws if a broadcast with this action arrives without a
                // download extra.
                val download = intent.getParcelableExtra<Download>("download")!!
                if (download.progress == 100) {
                    Toast.makeText(this@VideoViewActivity,"Downloaded 1 files", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    /**
     * Empty on purpose: the No button only needs the dialog to close, which the dialog does by
     * itself.
     */
    private object NoButtonListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    /**
     * Same empty behaviour for the No button of the download button's dialog.
     */
    private object DownloadCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)
        mVideoView = findViewById(R.id.listVideoView)
        actionBar = supportActionBar
        val postList = findViewById<RecyclerView>(R.id.postRecyclerView)
        postList.layoutManager = LinearLayoutManager(this)
        // The list holds a single item, with the rewritten link as its title and PostHolder.body
        // as its content, so playVideo plays that link and shows that body.
        postList.adapter = PostListAdapter(listOf(PostListAdapter.Item(driveUrl, PostHolder.body)), this)

        mStart = this.findViewById(R.id.start)
        mStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (findCachedView(R.id.videoView) as PlayerView).player = null
                // Detaches the view, releases the current player and builds a new one for the same
                // link, so a tap restarts playback from the beginning.
                player.release()
                player = ExoPlayerFactory.newSimpleInstance(this@VideoViewActivity, DefaultTrackSelector())
                (findCachedView(R.id.videoView) as PlayerView).player = player
                (findCachedView(R.id.videoView) as PlayerView).setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
                // Every data source this factory creates sends the user agent built from the
                // context and the given application name.
                val dataSourceFactory = DefaultDataSourceFactory(this@VideoViewActivity, Util.getUserAgent(this@VideoViewActivity, "exo-demo"))
                val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(driveUrl))
                player.prepare(videoSource)
                player.playWhenReady = true


            }

        })

        // Checks the network on a background thread and only shows a toast with the result; setup
        // continues either way.
        this.checkConnectivity()

        (findCachedView(R.id.bt_download) as Button).setOnClickListener {
            // Follows the same confirm flow as showDownloadDialog, but leaves PostHolder.title as
            // it is.
            val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
            builder.setTitle("Download")
            builder.setMessage("Are you want to Download?")
            builder.setPositiveButton("YES") { _, _ ->
                if (hasStoragePermission()) {
                    startDownloadService()
                    Toast.makeText(this,"Downloading.....", Toast.LENGTH_SHORT).show()
                } else {
                    requestStoragePermission()
                }
            }
            builder.setNegativeButton("No", DownloadCancelListener)
            val dialog = builder.create()
            dialog.show()
        }
        // Keeps the progress receiver registered for the whole life of the activity; onDestroy
        // unregisters it.
        registerDownloadReceiver()

        // Instantiate an AdView view
        MainActivity.prepareBannerAd()
        // Each banner is preceded by a MainActivity.prepareBannerAd call and uses the same
        // placement and 50 dp height; the seven banners map one to one onto the seven containers
        // found below.
        bannerAdOne = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        MainActivity.prepareBannerAd()
        bannerAdTwo = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        MainActivity.prepareBannerAd()
        bannerAdThree = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        MainActivity.prepareBannerAd()
        bannerAdFour = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        MainActivity.prepareBannerAd()
        bannerAdFive = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        MainActivity.prepareBannerAd()
        bannerAdSix = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        MainActivity.prepareBannerAd()
        bannerAdSeven = AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container_video)
        val adContainer1 = findViewById<LinearLayout>(R.id.banner_container_video1)
        val adContainer2 = findViewById<LinearLayout>(R.id.banner_container_video2)
        val adContainer3 = findViewById<LinearLayout>(R.id.banner_container_video3)
        val adContainer4 = findViewById<LinearLayout>(R.id.banner_container_video4)
        val adContainer5 = findViewById<LinearLayout>(R.id.banner_container_video5)
        val adContainer6 = findViewById<LinearLayout>(R.id.banner_container_video6)

        // Add the ad view to your activity layout
        adContainer.addView(bannerAdOne)
        adContainer1.addView(bannerAdTwo)
        adContainer2.addView(bannerAdThree)
        adContainer3.addView(bannerAdFour)
        adContainer4.addView(bannerAdFive)
        adContainer5.addView(bannerAdSix)
        adContainer6.addView(bannerAdSeven)

        // Request an ad
        bannerAdOne.loadAd()
        bannerAdTwo.loadAd()
        bannerAdThree.loadAd()
        bannerAdFour.loadAd()
        bannerAdFive.loadAd()
        bannerAdSix.loadAd()
        bannerAdSeven.loadAd()

        // The native ad gets the same preparation step as the banners before its object is built.
        MainActivity.prepareNativeAd()
        // Instantiate a NativeAd object.
        nativeAd = NativeAd(this, "NATIVE_PLACEMENT_ID")
        nativeAd.setAdListener(object : NativeAdListener {

            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
                Log.e(logTag, "Native ad finished downloading all assets.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Native ad failed to load
                Log.e(logTag, "Native ad failed to load: " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(logTag, "Native ad is loaded and ready to be displayed!")
                // Race condition, load() called again before last ad was displayed
                if (nativeAd !== ad) {
                    return
                }
                // Inflate Native Ad into Container
                bindNativeAd(nativeAd)
            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
                Log.d(logTag, "Native ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression
                Log.d(logTag, "Native ad impression logged!")
            }
        })

        // Request an ad
        nativeAd.loadAd()

        // Must run before the setAdListener call below, because that call dereferences the
        // lateinit interstitialAd this method creates. Ads created by later loadInterstitialAd
        // calls get no listener, so only this first ad's load triggers scheduleInterstitial.
        loadInterstitialAd()

        interstitialAd.setAdListener(object: InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
                Log.e(logTag, "Interstitial ad displayed.")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                Log.e(logTag, "Interstitial ad dismissed.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: " + adError.errorMessage)
            }

            // Fires after loadAd has already been requested, since the listener is attached after
            // loadInterstitialAd runs.
            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!")
                // Schedule showing the ad
                scheduleInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!")
            }
        })

    }

    /**
     * Handles request code 1 from requestStoragePermission. An empty result array, as on a
     * cancelled request, counts as a denial and shows the snackbar, and any other request code is
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> //If request is cancelled, the result arrays are empty
                //permission granted
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On this path the service starts without the Downloading toast that the
                    // immediate path shows.
                    startService(Intent(this, DownloadService::class.java))
                } else {
                    Snackbar.make(findViewById<View>(R.id.coordinatorLayout),
                     "Permission Denied, Please allow to proceed !",
                     Snackbar.LENGTH_LONG).show()
                }
        }
    }

    //Download
    private fun requestStoragePermission() {
        // Request code 1 must match the branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }

    private fun hasStoragePermission(): Boolean {
        val res = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return res == PackageManager.PERMISSION_GRANTED
    }
    private fun startDownloadService() {
        startService(Intent(this, DownloadService::class.java))
    }

    override fun onStart() {
        super.onStart()
        // Builds a new player each time the activity becomes visible, pairing with the release in
        // onStop; because playWhenReady is set, playback starts from the beginning once
        // preparation finishes.
        player = ExoPlayerFactory.newSimpleInstance(this@VideoViewActivity, DefaultTrackSelector())
        (findCachedView(R.id.videoView) as PlayerView).player = player
        (findCachedView(R.id.videoView) as PlayerView).setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        val dataSourceFactory = DefaultDataSourceFactory(this@VideoViewActivity, Util.getUserAgent(this@VideoViewActivity, "exo-demo"))
        val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(driveUrl))
        player.prepare(videoSource)
        player.playWhenReady = true
    }

    /**
     * Starts a new single-thread scheduler whose task first runs after 1000 seconds and then every
     * 1000 seconds. On the UI thread it shows the current interstitial if it has loaded and then
     * swaps in a newly loaded one. Each call creates another scheduler and overwrites
     * interstitialScheduler.
     */
    private fun scheduleInterstitial() {
        // Create a scheduled executor
        val scheduledExecutor = Executors.newSingleThreadScheduledExecutor()
        interstitialScheduler = scheduledExecutor

        scheduledExecutor.scheduleAtFixedRate({
            runOnUiThread {
                // This check only passes if the instance made by the previous run's
                // loadInterstitialAd has finished loading by the time the next run comes round.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show()
                } else {
                    Log.d("TAG", " Interstitial not loaded")
                }
                // Load next ad
                loadInterstitialAd()
            }
        }, 1000, 1000, TimeUnit.SECONDS)
    }

    /**
     * Replaces interstitialAd with a new, unloaded instance on every call, so isAdLoaded stays
     * false until this load completes.
     */
    private fun loadInterstitialAd() {
        MainActivity.prepareInterstitialAd()
        // Instantiate an InterstitialAd object.
        interstitialAd = InterstitialAd(this, "INTERSTITIAL_PLACEMENT_ID")

        // Load a new interstitial ad
        interstitialAd.loadAd()
    }

    override fun onBackPressed() {
        // Shows a loaded interstitial and then finishes normally; back navigation does not wait
        // for the ad to close.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show()
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Destroy the AdView
        bannerAdOne.destroy()
        bannerAdTwo.destroy()
        bannerAdThree.destroy()
        bannerAdFour.destroy()
        bannerAdFive.destroy()
        bannerAdSix.destroy()
        bannerAdSeven.destroy()
        // Stops the repeating interstitial task, if one was ever scheduled.
        interstitialScheduler?.shutdownNow()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver)
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        (findCachedView(R.id.videoView) as PlayerView).player = null
        player.release()
    }
    /**
     * Created lazily and maps each view id to the view found for it. A missing view is stored as
     * null, which reads back as null, so findViewById runs again on the next lookup.
     */
    private var viewCache: HashMap<Int, View>? = null
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun checkConnectivity() {
        // Reads the active network off the main thread, then picks one of two lambdas and hands it
        // to uiThread to show the toast on the main thread.
        doAsync {
            val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Null when there is no active network, which falls into the no-connection branch
            // together with an unconnected network.
            val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo
            uiThread(
                if (networkInfo != null && networkInfo.isConnected) {
                    { _: VideoViewActivity ->
                        Toast.makeText(this@VideoViewActivity, "Connected", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    { _: VideoViewActivity ->
                        Toast.makeText(this@VideoViewActivity, "No internet connection", Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }
    }

    /**
     * Inflates the native ad layout into its container, puts the AdOptionsView first in the
     * choices container, copies the ad's texts into the inflated views and registers the title and
     * the call-to-action button as clickable. Each call appends another inflated layout without
     * removing earlier ones, while the choices container is cleared first.
     */
    private fun bindNativeAd(nativeAd: NativeAd) {
        // Unregister last ad
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this)
        // Inflate the Ad view.
        adViewLayout = inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adViewLayout)

        // Add the AdOptionsView
        val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this, nativeAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = adViewLayout.findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = adViewLayout.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adViewLayout.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = adViewLayout.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adViewLayout.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adViewLayout.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adViewLayout.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adViewLayout, nativeAdMedia, nativeAdIcon, clickableViews)
    }
}

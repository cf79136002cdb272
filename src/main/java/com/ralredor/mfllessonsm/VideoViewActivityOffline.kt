/*
 * Lists the mp4 files in the app's files directory, shows them in a RecyclerView and plays the
 * chosen one with ExoPlayer, while a Facebook banner, a native ad and a repeating interstitial are
 * shown around it. The videoPaths list is handed to PostListAdapter once and then filled or
 * refilled in place, so the adapter always sees the same list object. The player is built in
 * onStart and released in onStop, and it is also torn down and rebuilt in onVideoSelected, which
 * records the pick in videoTitle for the next onStart. Deleting a file rescans the directory and
 * refreshes the list. Landscape switches the video area to fullscreen, and portrait restores it.
 */
package com.ralredor.mfllessonsm

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import app.lessons.ui.OfflineNativeAdListener
import app.lessons.ui.list.PostListAdapter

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
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import com.ralredor.mfllessonsm.viewmodels.PostHolder

import g.f.d_2

import kotlinx.android.synthetic.main.activity_video_view_offline.*

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class VideoViewActivityOffline : AppCompatActivity(), d_2.a, PostListAdapter.ItemListener {

    /**
     * URI string handed to Uri.parse for playback; it takes PostHolder.title once, when the
     * activity object is constructed, and onVideoSelected later overwrites it.
     */
    private var videoTitle = PostHolder.title
    /**
     * Backing list given to PostListAdapter by reference; it is filled in onCreate and cleared and
     * refilled after a delete, and never replaced.
     */
    private val videoPaths = ArrayList<String>()

    /**
     * Height from the layout params at inflation, kept so that leaving fullscreen can restore it
     * after a(true) has set MATCH_PARENT.
     */
    private var defaultVideoHeight = 0

    private val logTag = "VideoViewActivityOffline"

    private lateinit var adView: AdView

    private lateinit var interstitialAd: InterstitialAd

    private lateinit var mVideoLayout : View
    private lateinit var mBottomLayout : View

    private lateinit var player: SimpleExoPlayer
    private lateinit var postListAdapter: PostListAdapter
    private lateinit var manager: LinearLayoutManager
    private lateinit var nativeAd: NativeAd
    private lateinit var nativeAdLayout: NativeAdLayout
    private lateinit var adViewLayout: LinearLayout
    /**
     * Set only once an interstitial has loaded; onDestroy shuts down the executor stored here.
     */
    private var interstitialScheduler: ScheduledExecutorService? = null


    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_view_offline)

        mVideoLayout = findViewById(R.id.video_layout)
        mBottomLayout = findViewById(R.id.bottom_layout)
        // Read before any fullscreen switch, so it holds the height the layout file gives.
        defaultVideoHeight = mVideoLayout.layoutParams.height

        // The spinner shows and the list stays transparent until the directory scan below has
        // filled videoPaths.
        spin_kit_video_view?.visibility = View.VISIBLE
        videoViewRecyclerView?.alpha = 0f

        manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter gets videoPaths while it is still empty; the scan adds items before the
        // layout manager is attached.
        postListAdapter = PostListAdapter(videoPaths, this, this)
        videoViewRecyclerView?.adapter = postListAdapter

        // Lists the mp4 files saved in the app's files directory.

        try {
            // Looks up this app's own package; NameNotFoundException is the only checked failure
            // and is just logged.
            val info = packageManager.getPackageInfo(packageName, 0)
            val dataDir = info.applicationInfo.dataDir
            val path = "$dataDir/files"
            val directory = File(path)
            // Empty on a first run, before the files directory exists.
            val files = directory.listFiles().orEmpty()
            val videoPattern = ".*mp4"
            val patternObj = Pattern.compile(videoPattern)
            val allVideoFiles = ArrayList<String>()
            val matched = ArrayList<String>()
            for (file in files) {
                Log.w("yourtag", file.toString())
                allVideoFiles.add(file.toString())
            }
            for (videoFile in allVideoFiles) {
                val matchObj = patternObj.matcher(videoFile)
                // matches() takes only whole paths that end in "mp4": "a.mp4" is listed,
                // "b.mp4.tmp" is not.
                if (matchObj.matches()) {
                    println(matchObj.group(0))
                    // group(0) is the whole match, which is the full absolute path; the
                    // empty-string fallback is only for a null group.
                    matched.add(matchObj.group(0) ?: "")
                } else {
                    println("NO MATCH")
                }
            }

            videoPaths.addAll(matched)

            Log.w("videos", videoPaths.toString())

            // Both fades last 500 ms, so the spinner fades out while the list fades in.
            spin_kit_video_view?.animate()?.alpha(0f)?.setDuration(500)?.start()

            videoViewRecyclerView?.animate()?.alpha(1f)?.setDuration(500)?.start()
            // The manager is attached only after the scan finishes, and only when no exception was
            // thrown.
            videoViewRecyclerView?.layoutManager = manager

        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("yourtag", "Error Package name not found ", e)
        }

       MainActivity.prepareBannerAd()

        // The banner is added to its container before loadAd, so it can draw as soon as it loads.
        adView = AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        val adContainer =
            findViewById<LinearLayout>(R.id.banner_container_video_offline)
        adContainer.addView(adView)
        adView.loadAd()

        MainActivity.prepareNativeAd()

        nativeAd = NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID")
        // The listener gets this activity, which exposes getNativeAd and bindNativeAd.
        nativeAd.setAdListener(OfflineNativeAdListener(this))
        nativeAd.loadAd()


        // Must come before setAdListener, because it initializes the lateinit interstitialAd; the
        // listener is set on the instance this first call creates.
        loadInterstitialAd()

        interstitialAd.setAdListener(object :
            InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                Log.e(logTag, "Interstitial ad displayed.")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                Log.e(logTag, "Interstitial ad dismissed.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.e(logTag, "Interstitial ad failed to load: " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!")
                // Only a successful load starts the repeating schedule; errors are just logged.
                scheduleInterstitialAd()
            }

            override fun onAdClicked(ad: Ad) {
                Log.d(logTag, "Interstitial ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.d(logTag, "Interstitial ad impression logged!")
            }
        })

    }

    override fun onStart() {
        super.onStart()
        // Created anew on every start, because onStop releases the previous instance.
        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        videoView.player = player
        videoView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)

        // Prepare the MediaSource.
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "exo-demo"))
        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
        // Plays the lesson chosen last, else the one that PostHolder.title held when this activity
        // was constructed.
        val uri = Uri.parse(videoTitle)
        val factory = DefaultExtractorsFactory()
        val mediaSource =
            ExtractorMediaSource(
                uri,
                dataSourceFactory,
                factory,
                loadErrorHandlingPolicy,
                null,
                ExtractorMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES,
                null,
                null
            )
        player.prepare(mediaSource)
        // Playback begins on its own as soon as the source has buffered enough.
        player.playWhenReady = true
    }

    @SuppressLint("LongLogTag")
    override fun b(mediaPlayer: MediaPlayer) {
        Log.d(logTag, "onPause UniversalVideoView callback")
    }

    @SuppressLint("LongLogTag")
    override fun a(mediaPlayer: MediaPlayer) {
        Log.d(logTag, "onStart UniversalVideoView callback")
    }

    /**
     * true gives the video area the whole parent and hides the bottom area and the action bar;
     * false restores defaultVideoHeight and shows both again.
     */
    override fun a(bFullScreen: Boolean) {
        if (bFullScreen) {
            val lp = mVideoLayout.layoutParams
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Layout params are assigned back, because changing width and height in place does not
            // by itself trigger a new layout.
            mVideoLayout.layoutParams = lp

            mBottomLayout.visibility = View.GONE

        } else {
            val lp = mVideoLayout.layoutParams
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = this.defaultVideoHeight
            mVideoLayout.layoutParams = lp

            mBottomLayout.visibility = View.VISIBLE

        }

        supportActionBar?.let { actionBar ->
            if (!bFullScreen) actionBar.show() else actionBar.hide()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape gives a(true); portrait and any other orientation give a(false).
        a(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    fun bindNativeAd(ad: NativeAd) {
        // Clears any earlier registration of this ad before its views are bound again.
        ad.unregisterView()

        nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)

// Add the Ad view into the ad container.
        val inflater =
            LayoutInflater.from(this)
        // Inflated with attachToRoot false and then added explicitly, so the result is the
        // LinearLayout itself and not its parent.
        adViewLayout = inflater.inflate(
            R.layout.native_ad_layout,
            nativeAdLayout,
            false
        ) as LinearLayout
        nativeAdLayout.addView(adViewLayout)

// Add the AdChoices icon
        val adChoicesContainer =
            findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView =
            AdOptionsView(this, ad, nativeAdLayout)
        // Emptied first so the container ends up with exactly one AdOptionsView at index 0.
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
        nativeAdTitle.text = ad.advertiserName
        nativeAdBody.text = ad.adBodyText
        nativeAdSocialContext.setText(ad.adSocialContext)
        // INVISIBLE keeps the button's space in the layout when there is no call to action.
        nativeAdCallToAction.visibility = if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = ad.adCallToAction
        sponsoredLabel.text = ad.sponsoredTranslation

// Create a list of clickable views
        val clickableViews: MutableList<View> =
            ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

// Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(adViewLayout, nativeAdMedia, nativeAdIcon, clickableViews)
    }

    fun getNativeAd(): NativeAd {
        return nativeAd
    }

    /**
     * The current player is detached from the view and released before a new one is built, so two
     * players never share the view.
     */
    override fun onVideoSelected(vh: PostListAdapter.VideoViewHolder, position: Int) {
        videoView.player = null
        player.release()

        // Stored so that the next onStart, for example after returning from the background,
        // replays this pick.
        videoTitle = vh.title
        // Strips the scanned files directory, so
        // "/data/user/0/com.ralredor.mfllessonsm/files/a.mp4" becomes "a.mp4".
        PostHolder.body = vh.title?.replace("${applicationInfo.dataDir}/files/", "")

        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        videoView.player = player
        videoView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)

        // Prepare the MediaSource.
        val dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "exo-demo"))

        val loadErrorHandlingPolicy =
            DefaultLoadErrorHandlingPolicy()
        // The adapter's title is used as the file path, so a stored path such as ".../files/a.mp4"
        // is parsed into a file URI.
        val uri = Uri.parse(vh.title)
        val factory = DefaultExtractorsFactory()

        val mediaSource =
            ExtractorMediaSource(
                uri,
                dataSourceFactory,
                factory,
                loadErrorHandlingPolicy,
                null,
                ExtractorMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES,
                null,
                null
            )

        player.prepare(mediaSource)
        player.playWhenReady = true
    }

    /**
     * Asks for confirmation first; nothing is touched until YES is pressed.
     */
    override fun onDeleteRequested(vh: PostListAdapter.VideoViewHolder, position: Int) {
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
        builder.setTitle("Delete")
        builder.setMessage("Are you want to Delete?")

        builder.setPositiveButton("YES") { _, _ ->
            val file = File(vh.title)
            // If delete returns false, nothing else happens: no toast and no list refresh.
            if(file.delete()){
                val toast = Toast.makeText(this,"file deleted",Toast.LENGTH_SHORT)
                toast.show()

                try {
                    // Repeats the onCreate scan of the files directory, with the same mp4 pattern.
                    val info = packageManager.getPackageInfo(packageName, 0)
                    val dataDir = info.applicationInfo.dataDir
                    val path = "$dataDir/files"
                    val directory = File(path)
                    val files = directory.listFiles()
                    val videoPattern = ".*mp4"
                    val patternObj = Pattern.compile(videoPattern)
                    val allVideoFiles = ArrayList<String>()
                    val matched = ArrayList<String>()
                    for (singleFile in files) {
                        Log.w("yourtag", singleFile.toString())
                        allVideoFiles.add(singleFile.toString())
                    }
                    for (videoFile in allVideoFiles) {
                        val matchObj = patternObj.matcher(videoFile)
                        if (matchObj.matches()) {
                            println(matchObj.group(0))
                            matched.add(matchObj.group(0) ?: "")
                        } else {
                            println("NO MATCH")
                        }
                    }

                    // Cleared and refilled rather than replaced, because the adapter holds this
                    // exact list; notifyDataSetChanged then redraws every row.
                    videoPaths.clear()
                    videoPaths.addAll(matched)
                    postListAdapter.notifyDataSetChanged()

                } catch (e: PackageManager.NameNotFoundException) {
                    Log.w("yourtag", "Error Package name not found ", e)
                }


            }

        }

        // The listener does nothing; the dialog button still closes the dialog by default.
        builder.setNegativeButton("No", NoOpClickListener())
        val alert = builder.create()
        alert.show()
    }

    /**
     * Empty handler used for the No button.
     */
    private class NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * Each call builds a new InterstitialAd, replaces the field and starts its load, so any
     * earlier instance is no longer reachable from this activity.
     */
    fun loadInterstitialAd() {
        MainActivity.prepareInterstitialAd()
        // Instantiate an InterstitialAd object.
        interstitialAd = InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")
        interstitialAd.loadAd()
    }

    fun scheduleInterstitialAd() {
        // A single background thread only times the ticks; each tick posts its work to the UI
        // thread through runOnUiThread.
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        interstitialScheduler = scheduler

        // With TimeUnit.SECONDS, the first tick runs 1000 s after scheduling and then every 1000 s
        // after that, about every 16.7 minutes.
        scheduler.scheduleAtFixedRate(object : Runnable {
            override fun run() {
                runOnUiThread {
                    // Check if interstitialAd has been loaded successfully
                    if (interstitialAd.isAdLoaded) {
                        interstitialAd.show()
                    } else {
                        Log.d("TAG", " Interstitial not loaded")
                    }

                    // Runs on every tick whether or not an ad was shown, so the next tick checks a
                    // freshly requested instance.
                    loadInterstitialAd()
                }
            }
        }, 1000, 1000, TimeUnit.SECONDS)
    }


    override fun onBackPressed() {
        // Shows a loaded interstitial and still goes on with the default back handling, which
        // closes the activity.
        if (interstitialAd.isAdLoaded) {
            interstitialAd.show()
        }
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Matches onStart: the player is detached and released each time the activity stops, and
        // onStart builds a new one.
        videoView.player = null
        player.release()
    }

    override fun onDestroy() {
        // shutdownNow cancels further ticks, so no ad is shown or requested from the scheduler
        // after the activity is destroyed.
        interstitialScheduler?.shutdownNow()
        super.onDestroy()
    }
}

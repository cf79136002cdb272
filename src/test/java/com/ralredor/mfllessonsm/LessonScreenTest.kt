/*
 * Drives the lesson screen opened from a link through MainActivity. A local LessonServer serves
 * the link, so streaming and downloading stay on the machine. Each test opens a fresh screen and
 * checks one of these: streaming, restarting, the download dialog and permission flow, the
 * service's saved file and progress broadcasts, connectivity toasts, ads, or the listed lesson
 * row. Singletons such as PostHolder and LocalBroadcastManager outlive a test, so their state can
 * reach the next one.
 */
package com.ralredor.mfllessonsm

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import app.lessons.media.download.Download
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.ralredor.mfllessonsm.adapter.PostListAdapter
import com.ralredor.mfllessonsm.download.DownloadService
import com.ralredor.mfllessonsm.viewmodels.PostHolder

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

import java.io.File

@RunWith(RobolectricTestRunner::class)
class LessonScreenTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server on a free port,
     * which stopServer closes.
     */
    private val server = LessonServer()
    private val link = server.url("/lesson.mp4")
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = server.close()

    /**
     * setup() runs create, start, resume and visible, so the screen has already begun loading the
     * link when this returns.
     */
    private fun open() = startApp(link, VideoViewActivity::class.java).setup().get()

    /**
     * Clicks the screen's Download button and checks that the latest dialog asks the download
     * question. The caller then answers with clickDialogButton.
     */
    private fun VideoViewActivity.offerDownload() {
        findViewById<View>(R.id.bt_download).performClick()
        assertEquals("Are you want to Download?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    /**
     * nextStartedService removes the oldest recorded start, so each call consumes one. Null means
     * nothing was started since the previous call.
     */
    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun streamsTheLessonInThePlayerView() {
        val activity = open()
        assertSame(activity.player, activity.findViewById<PlayerView>(R.id.videoView).player)
        // The media item is the link itself, so the lesson is streamed and not downloaded first.
        assertEquals(Uri.parse(link), activity.player.currentMediaItem!!.playbackProperties!!.uri)
        // Preparation is asynchronous, so the test polls. READY or ENDED both count as loaded.
        idleUntil { activity.player.playbackState >= Player.STATE_READY }
        assertTrue(activity.player.playWhenReady)
    }

    @Test
    fun startPlaysTheLessonAgainFromItsBeginning() {
        val activity = open()
        val first = activity.player
        idleUntil { first.playbackState >= Player.STATE_READY }
        activity.findViewById<View>(R.id.start).performClick()
        // Start builds a new player instead of seeking. The view is rebound to it, and playback
        // begins at position 0.
        assertNotSame(first, activity.player)
        assertSame(activity.player, activity.findViewById<PlayerView>(R.id.videoView).player)
        assertEquals(0, activity.player.currentPosition)
        idleUntil { activity.player.playbackState >= Player.STATE_READY }
    }

    @Test
    fun downloadWithPermissionStartsTheServiceAndNoDoesNothing() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val activity = open()
        activity.offerDownload()
        clickDialogButton(BUTTON_NEGATIVE)
        // Answering No must not start any service.
        assertNull(startedService())
        activity.offerDownload()
        clickDialogButton(BUTTON_POSITIVE)
        assertEquals(DownloadService::class.java.name, startedService())
        // A granted permission plus Yes starts DownloadService and shows the Downloading toast.
        assertEquals("Downloading.....", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadWithoutPermissionAsksAndAGrantStartsTheService() {
        val activity = open()
        activity.offerDownload()
        clickDialogButton(BUTTON_POSITIVE)
        val request = shadowOf(activity).lastRequestedPermission
        // Request code 1 must match the code later passed to onRequestPermissionsResult.
        assertEquals(1, request.requestCode)
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        // Nothing starts until the permission result arrives.
        assertNull(startedService())
        activity.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        assertEquals(DownloadService::class.java.name, startedService())
    }

    @Test
    fun aDeniedOrCancelledPermissionRequestShowsTheSnackbar() {
        // An empty results array is what Android passes when the request is cancelled. The test
        // expects it to be handled like a denial.
        for (results in listOf(intArrayOf(PERMISSION_DENIED), intArrayOf())) {
            val activity = open()
            activity.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), results)
            // The snackbar appears through posted work, so the looper runs before its text view is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle()
            val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            assertEquals("Permission Denied, Please allow to proceed !", text.text.toString())
            assertNull(startedService())
        }
    }

    @Test
    fun theServiceSavesTheLessonAndTheScreenToastsOnceWhenItIsDone() {
        // The screens of earlier tests stay registered in the process-wide LocalBroadcastManager.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val progress = ArrayList<Int>()
        // This receiver records every progress value, independently of the screen's own receivers.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                progress.add(intent.getParcelableExtra<Download>("download")!!.progress)
            }
        }, IntentFilter("message_progress"))
        val screen = startApp(link, VideoViewActivity::class.java).setup()
        // Waiting for the connectivity toast makes the saved count start after it.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Connected" }
        val toasts = ShadowToast.shownToastCount()
        // The listed lesson's own Download button registers the progress receiver again.
        screen.get().findViewById<RecyclerView>(R.id.postRecyclerView).getChildAt(0)
            .findViewById<View>(R.id.post_download).performClick()
        clickDialogButton(BUTTON_POSITIVE)
        // Robolectric only records service starts, so the recorded one is run here until the
        // service stops itself.
        runDownloadService(shadowOf(app).nextStartedService)
        idleUntil { progress.lastOrNull() == 100 }
        // The file is named lesson.mp4, guessed from the URL path, because the server sends no
        // Content-Disposition header.
        assertArrayEquals(server.bytes, File(app.filesDir, "lesson.mp4").readBytes())
        assertEquals("Downloaded 1 files", ShadowToast.getTextOfLatestToast())
        // Exactly two new toasts appear, Downloading and Downloaded, even though the receiver was
        // registered twice. The screen must react to 100 only once.
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        screen.pause().stop().destroy()
        // After destroy, a further 100 must show no toast, so the screen's receivers must be gone.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("message_progress").putExtra("download", Download(100)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
    }

    @Test
    fun aFailedDownloadSavesNothingAndDoesNotCrash() {
        // A 404 from the server and an address on port 1, where the test expects nothing to
        // listen, both fail inside the service's try block.
        for (address in listOf(server.url("/missing.mp4"), "http://127.0.0.1:1/lesson.mp4")) {
            PostHolder.title = address
            runDownloadService(Intent(app, DownloadService::class.java))
        }
        // Both failures happen before the output file is opened, so the files directory stays
        // empty.
        assertEquals(0, app.filesDir.list()!!.size)
    }

    @Test
    fun toastsWhetherTheDeviceIsConnected() {
        open()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Connected" }
        // With no active network, the next screen shows the offline toast.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        open()
        idleUntil { ShadowToast.getTextOfLatestToast() == "No internet connection" }
    }

    @Test
    fun showsTheBannersTheNativeAdAndTheInterstitialOnBack() {
        val others = timerThreads()
        val screen = startApp(link, VideoViewActivity::class.java).setup()
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Threads alive before the screen are subtracted, so only the screen's own timer remains,
        // and there must be exactly one.
        val timers = timerThreads() - others
        assertEquals(1, timers.size)
        val banners = listOf(R.id.banner_container_video, R.id.banner_container_video1, R.id.banner_container_video2,
            R.id.banner_container_video3, R.id.banner_container_video4, R.id.banner_container_video5, R.id.banner_container_video6)
        for (id in banners) {
            // Each banner container must hold an AdView as its first child.
            assertTrue(activity.findViewById<ViewGroup>(id).getChildAt(0) is AdView)
        }
        val nativeAd = activity.findViewById<ViewGroup>(R.id.native_ad_container).getChildAt(0)
        assertTrue(nativeAd.findViewById<ViewGroup>(R.id.ad_choices_container).getChildAt(0) is AdOptionsView)
        assertEquals(View.INVISIBLE, nativeAd.findViewById<View>(R.id.native_ad_call_to_action).visibility)
        activity.onBackPressed()
        // The interstitial is checked through the log line under the screen's tag.
        assertTrue(ShadowLog.getLogsForTag("VideoViewActivity").any { it.msg == "Interstitial ad displayed." })
        assertTrue(activity.isFinishing)
        screen.pause().stop().destroy()
        // Destroying the screen must let its timer thread end. Otherwise idleUntil fails after ten
        // seconds.
        idleUntil { timers.none { it.isAlive } }
    }

    @Test
    fun aTapOnTheListedLessonPlaysItAndShowsItsFileName() {
        // body holds a full path, and the action bar must show only its name.
        PostHolder.body = "/data/user/0/com.ralredor.mfllessonsm/files/lesson.mp4"
        val activity = open()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping row 0 plays the link in listVideoView, not in the player view.
        activity.findViewById<RecyclerView>(R.id.postRecyclerView).getChildAt(0).performClick()
        val video = shadowOf(activity.findViewById<VideoView>(R.id.listVideoView))
        assertEquals(link, video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals("lesson.mp4", activity.supportActionBar!!.title)
    }

    @Test
    fun theListedLessonsDownloadButtonRecordsItsDriveDownloadLinkAndOffersTheDownload() {
        // Created only: the lesson screen would otherwise start streaming from Drive.
        val activity = startApp("https://drive.google.com/open?id=abc", VideoViewActivity::class.java).create().get()
        val list = activity.findViewById<RecyclerView>(R.id.postRecyclerView)
        // The screen is only created, so its list has no laid-out rows. Row 0 is therefore created
        // and bound by hand.
        val row = list.adapter!!.createViewHolder(list, 0) as PostListAdapter.ViewHolder
        list.adapter!!.bindViewHolder(row, 0)
        row.download.performClick()
        // The button stores the direct download form in PostHolder.title, where DownloadService
        // reads it.
        assertEquals("https://drive.google.com/uc?export=download&id=abc", PostHolder.title)
        assertEquals("Are you want to Download?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}

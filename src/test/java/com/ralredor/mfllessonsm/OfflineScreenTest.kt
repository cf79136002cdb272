/*
 * Exercises the offline screen opened from the launcher. Its list and its first lesson come from
 * the .mp4 files in the app's files directory. Tests write those files before startApp, because
 * MainActivity scans the directory when the screen is opened. Rows are read through row(), which
 * runs the main looper first so RecyclerView has laid them out. The tests cover listing and
 * playback, switching lessons, deleting, orientation changes and ads.
 */
package com.ralredor.mfllessonsm

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import androidx.recyclerview.widget.RecyclerView

import app.lessons.ui.OfflineNativeAdListener
import app.lessons.ui.list.PostListAdapter
import com.facebook.ads.AdView
import com.facebook.ads.NativeAd
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.ralredor.mfllessonsm.viewmodels.PostHolder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class OfflineScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The name ends in .mp4, so MainActivity and the screen count this file as a lesson.
     */
    private val lesson = File(app.filesDir, "a.mp4")

    /**
     * Copies the real test media into the files directory, so the player has something it can
     * prepare.
     */
    private fun saveLesson() = lesson.writeBytes(javaClass.getResource("/lesson.mp4")!!.readBytes())

    private fun VideoViewActivityOffline.list() = findViewById<RecyclerView>(R.id.videoViewRecyclerView)

    private fun VideoViewActivityOffline.row(position: Int = 0): PostListAdapter.VideoViewHolder {
        // Layout runs on the main looper. Without idling first, findViewHolderForAdapterPosition
        // can return null.
        shadowOf(Looper.getMainLooper()).idle()
        return list().findViewHolderForAdapterPosition(position) as PostListAdapter.VideoViewHolder
    }

    private fun VideoViewActivityOffline.player() = findViewById<PlayerView>(R.id.videoView).player!!

    private fun open() = startApp(null, VideoViewActivityOffline::class.java).setup().get()

    @Test
    fun listsOnlyTheDownloadedMp4LessonsAndPlaysTheFirst() {
        saveLesson()
        File(app.filesDir, "notes.txt").writeText("not a lesson")
        // Neither name ends in .mp4, so both must be left out. b.mp4.tmp shows the check is on the
        // suffix, not on containing .mp4.
        File(app.filesDir, "b.mp4.tmp").writeText("not a lesson")
        val activity = open()
        // MainActivity picked the only .mp4 as the lesson.
        assertEquals(lesson.path, PostHolder.title)
        assertEquals(1, activity.list().adapter!!.itemCount)
        assertEquals(lesson.path, activity.row().title)
        // After 600 ms, spin_kit_video_view must be at alpha 0 and the list at alpha 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        assertEquals(0f, activity.findViewById<View>(R.id.spin_kit_video_view).alpha)
        assertEquals(1f, activity.list().alpha)
        idleUntil { activity.player().playbackState >= Player.STATE_READY }
    }

    @Test
    fun withNoLessonsTheListIsEmpty() {
        val screen = startApp(null, VideoViewActivityOffline::class.java)
        // A first run: the files directory does not exist yet.
        assertTrue(app.filesDir.delete())
        // Setup must still work when the files directory is missing.
        val activity = screen.setup().get()
        assertEquals("", PostHolder.title)
        assertEquals(0, activity.list().adapter!!.itemCount)
        // With no lesson to play, the player reaches an error state instead of the screen
        // crashing.
        idleUntil { activity.player().playerError != null }
    }

    @Test
    fun aTapOnALessonPlaysItInANewPlayerAndAgainAfterTheScreenComesBack() {
        saveLesson()
        lesson.copyTo(File(app.filesDir, "b.mp4"))
        val screen = startApp(null, VideoViewActivityOffline::class.java).setup()
        val activity = screen.get()
        val first = activity.player()
        // listFiles returns files in no fixed order, so the row that is not playing is found by
        // comparing each row with PostHolder.title.
        val other = if (activity.row(0).title == PostHolder.title) activity.row(1) else activity.row(0)
        other.itemView.performClick()
        // A tap builds a new player on the tapped path and records its file name in
        // PostHolder.body.
        assertNotSame(first, activity.player())
        assertEquals(Uri.parse(other.title), activity.player().currentMediaItem!!.playbackProperties!!.uri)
        assertTrue(PostHolder.body!!.endsWith(File(other.title!!).name))
        idleUntil { activity.player().playbackState >= Player.STATE_READY }
        // After pause, stop, restart and resume, the lesson tapped last must still be the one
        // loaded, not the first.
        screen.pause().stop().restart().resume()
        assertEquals(Uri.parse(other.title), activity.player().currentMediaItem!!.playbackProperties!!.uri)
    }

    @Test
    fun deleteAsksThenDeletesTheLessonAndRescans() {
        saveLesson()
        val activity = open()
        activity.row().delete.performClick()
        assertEquals("Are you want to Delete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        clickDialogButton(BUTTON_NEGATIVE)
        // Answering No leaves the file in place.
        assertTrue(lesson.exists())
        activity.row().delete.performClick()
        clickDialogButton(BUTTON_POSITIVE)
        assertFalse(lesson.exists())
        assertEquals("file deleted", ShadowToast.getTextOfLatestToast())
        // After a successful delete the directory is rescanned, leaving an empty list.
        assertEquals(0, activity.list().adapter!!.itemCount)
    }

    @Test
    fun aFailedDeleteLeavesTheListAsItWas() {
        saveLesson()
        val activity = open()
        activity.row().delete.performClick()
        // The file vanishes while the dialog is open, so the confirmed delete fails. The test
        // expects no toast and the single row kept.
        lesson.delete()
        clickDialogButton(BUTTON_POSITIVE)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(1, activity.list().adapter!!.itemCount)
    }

    @Test
    fun landscapePlaysFullScreenAndPortraitRestoresTheLayout() {
        val screen = startApp(null, VideoViewActivityOffline::class.java).setup()
        val activity = screen.get()
        val video = activity.findViewById<View>(R.id.video_layout)
        val bottom = activity.findViewById<View>(R.id.bottom_layout)
        // The portrait height is saved so it can be compared after the round trip.
        val height = video.layoutParams.height
        RuntimeEnvironment.setQualifiers("+land")
        // The same view objects are checked afterwards, so the test relies on the screen handling
        // the change without being recreated.
        screen.configurationChange()
        assertEquals(MATCH_PARENT, video.layoutParams.height)
        assertEquals(View.GONE, bottom.visibility)
        assertFalse(activity.supportActionBar!!.isShowing)
        RuntimeEnvironment.setQualifiers("+port")
        screen.configurationChange()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(height, video.layoutParams.height)
        assertEquals(View.VISIBLE, bottom.visibility)
        assertTrue(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun showsTheBannerTheNativeAdAndTheInterstitialOnBack() {
        val others = timerThreads()
        val screen = startApp(null, VideoViewActivityOffline::class.java).setup()
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        val timers = timerThreads() - others
        // Only the screen's own timer thread remains after subtracting earlier threads, and there
        // must be exactly one.
        assertEquals(1, timers.size)
        assertTrue(activity.findViewById<ViewGroup>(R.id.banner_container_video_offline).getChildAt(0) is AdView)
        val nativeAds = activity.findViewById<ViewGroup>(R.id.native_ad_container)
        assertEquals(1, nativeAds.childCount)
        // This ad is not the screen's current native ad, so the listener ignores it and the
        // container keeps one child.
        OfflineNativeAdListener(activity).onAdLoaded(NativeAd(activity, "an older ad"))
        assertEquals(1, nativeAds.childCount)
        activity.onBackPressed()
        assertTrue(ShadowLog.getLogsForTag("VideoViewActivityOffline").any { it.msg == "Interstitial ad displayed." })
        screen.pause().stop().destroy()
        // Destroying the screen must let its timer thread end.
        idleUntil { timers.none { it.isAlive } }
    }
}

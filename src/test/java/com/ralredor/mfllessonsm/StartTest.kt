package com.ralredor.mfllessonsm

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start: MainActivity opens the lesson screen for a link, else the offline screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun aLessonLinkOpensTheLessonScreen() {
        val screen = startApp("http://127.0.0.1:1/lesson.mp4", VideoViewActivity::class.java).setup().get()
        println("Started with a lesson link: " + screen.javaClass.simpleName + " opened")
    }

    @Test
    fun theLauncherOpensTheOfflineScreen() {
        val screen = startApp(null, VideoViewActivityOffline::class.java).setup().get()
        println("Started from the launcher: " + screen.javaClass.simpleName + " opened")
    }
}

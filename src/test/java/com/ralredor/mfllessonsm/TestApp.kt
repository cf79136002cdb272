package com.ralredor.mfllessonsm

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper

import com.ralredor.mfllessonsm.download.DownloadService
import com.sun.net.httpserver.HttpServer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

import java.io.Closeable
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Starts the app as Android does, from MainActivity with a link or from the launcher (link null),
 * and returns the screen that it opened, not yet created.
 */
fun <T : Activity> startApp(link: String?, screen: Class<T>): ActivityController<T> {
    val intent = if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    else Intent(Intent.ACTION_VIEW, Uri.parse(link))
    val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    assertTrue(main.isFinishing)
    val opened = shadowOf(main).nextStartedActivity
    assertEquals(screen.name, opened.component?.className)
    return Robolectric.buildActivity(screen, opened)
}

/** Runs the main looper, and lets background threads run, until the condition holds. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

/** The live threads of scheduled executors, such as the screens' interstitial timers. */
fun timerThreads(): Set<Thread> = Thread.getAllStackTraces().filterValues { trace ->
    trace.any { it.className.startsWith("java.util.concurrent.ScheduledThreadPoolExecutor") }
}.keys

fun clickDialogButton(which: Int) {
    (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs a DownloadService as Android would for this intent, until it stops itself. */
fun runDownloadService(intent: Intent) {
    val service = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1).get()
    idleUntil { shadowOf(service).isStoppedBySelf }
}

/** Serves the test lesson at /lesson.mp4 on 127.0.0.1; any other path answers 404. */
class LessonServer : Closeable {
    val bytes = javaClass.getResource("/lesson.mp4")!!.readBytes()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            val found = exchange.requestURI.path == "/lesson.mp4"
            exchange.responseHeaders.add("Content-Type", "video/mp4")
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) bytes.size.toLong() else -1)
            if (found) exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}

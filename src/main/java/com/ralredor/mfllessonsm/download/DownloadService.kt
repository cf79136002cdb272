/*
 * Runs one download per start intent on the IntentService worker thread. It reads the address from
 * the shared PostHolder.title rather than from the intent, so title must be set before the service
 * starts. The body is streamed to a file named from the response headers, and progress is
 * broadcast only when the whole percent changes. An IOException is logged and ends the work with
 * no final broadcast.
 */
package com.ralredor.mfllessonsm.download

import android.app.IntentService
import android.content.Intent
import android.util.Log
import android.webkit.URLUtil

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.lessons.media.download.Download
import com.ralredor.mfllessonsm.viewmodels.PostHolder

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the lesson in PostHolder.title into the app's files directory and broadcasts its
 * progress as "message_progress" with a Download in the extra "download"; 100 once the file is
 * complete.
 */
class DownloadService : IntentService("DownloadService") {
    private val logTag = "DownloadService"

    override fun onHandleIntent(intent: Intent?) {
        // A null title returns with nothing sent. An open link is rewritten to the direct download
        // form, so open?id=abc becomes uc?export=download&id=abc.
        val url = PostHolder.title?.replace("https://drive.google.com/open?id", "https://drive.google.com/uc?export=download&id") ?: return
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP " + connection.responseCode)
            }
            val name = URLUtil.guessFileName(url, connection.getHeaderField("Content-Disposition"), connection.contentType)
            val total = connection.contentLength
            var done = 0L
            var sent = -1
            connection.inputStream.use { input ->
                File(filesDir, name).outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    while (read >= 0) {
                        output.write(buffer, 0, read)
                        done += read
                        // This is the integer percent of Content-Length, so 4096 of 8192 bytes
                        // gives 50. With an unknown length (-1) it stays 0 until the final
                        // broadcast.
                        val progress = if (total > 0) (done * 100 / total).toInt() else 0
                        // Only values under 100 are sent here. 100 goes out once, after both
                        // streams are closed, so a receiver that sees 100 can read the complete
                        // file.
                        if (progress != sent && progress < 100) {
                            sent = progress
                            sendProgress(progress)
                        }
                        read = input.read(buffer)
                    }
                }
            }
            sendProgress(100)
        } catch (e: IOException) {
            Log.e(logTag, "Download of $url failed", e)
        }
    }

    private fun sendProgress(progress: Int) {
        val intent = Intent("message_progress").putExtra("download", Download(progress))
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}

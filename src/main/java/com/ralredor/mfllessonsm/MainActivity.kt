package com.ralredor.mfllessonsm

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.AdSettings
import com.ralredor.mfllessonsm.viewmodels.PostHolder

/**
 * The launcher. Opened with a link (an ACTION_VIEW intent's data) it opens the lesson screen on it;
 * otherwise the offline screen on the first downloaded lesson ("" when there is none).
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.data?.toString()
        if (link != null) {
            PostHolder.title = link
            startActivity(Intent(this, VideoViewActivity::class.java))
        } else {
            PostHolder.title = filesDir.listFiles()?.firstOrNull { it.name.endsWith(".mp4") }?.path ?: ""
            startActivity(Intent(this, VideoViewActivityOffline::class.java))
        }
        finish()
    }

    companion object {
        // The app has no placement ids of its own yet, so its ads are test ads.
        fun prepareBannerAd() = AdSettings.setTestMode(true)

        fun prepareNativeAd() = AdSettings.setTestMode(true)

        fun prepareInterstitialAd() = AdSettings.setTestMode(true)
    }
}

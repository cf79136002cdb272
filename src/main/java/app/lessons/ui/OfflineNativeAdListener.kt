package app.lessons.ui

import android.util.Log

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.ralredor.mfllessonsm.VideoViewActivityOffline

/**
 * The offline screen's native ad listener: a loaded ad is bound into the screen unless a newer ad
 * replaced it meanwhile.
 */
class OfflineNativeAdListener(private val activity: VideoViewActivityOffline) : NativeAdListener {
    private val logTag = "OfflineNativeAdListener"

    override fun onMediaDownloaded(ad: Ad) {
        Log.d(logTag, "Native ad finished downloading all assets.")
    }

    override fun onError(ad: Ad, adError: AdError) {
        Log.e(logTag, "Native ad failed to load: " + adError.errorMessage)
    }

    override fun onAdLoaded(ad: Ad) {
        val nativeAd = activity.getNativeAd()
        if (nativeAd !== ad) {
            return
        }
        activity.bindNativeAd(nativeAd)
    }

    override fun onAdClicked(ad: Ad) {
        Log.d(logTag, "Native ad clicked!")
    }

    override fun onLoggingImpression(ad: Ad) {
        Log.d(logTag, "Native ad impression logged!")
    }
}

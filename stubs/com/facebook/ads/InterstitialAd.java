// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends ListenedAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onInterstitialDisplayed(this);
        }
    }
}

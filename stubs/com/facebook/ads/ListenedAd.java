// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** An ad that reports its load, on the main looper, to the listener that it holds by then. */
public abstract class ListenedAd<L extends AdListener> implements Ad {
    protected L listener;
    protected boolean loaded;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        boolean fill = AdSettings.isTestMode();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError("No ad service here: ads fill only in test mode"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}

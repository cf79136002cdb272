// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}

// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

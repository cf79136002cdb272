// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

public class AdSettings {
    private static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    static boolean isTestMode() {
        return testMode;
    }
}

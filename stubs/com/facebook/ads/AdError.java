// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

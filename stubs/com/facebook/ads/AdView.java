// Stand-in for the ads SDK (com.facebook.ads): the ad service is not rebuilt. Ads fill only in test mode.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** A banner: a plain view; with no ad service there is nothing to show in it. */
public class AdView extends LinearLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}

// Stand-in for the ad network's full-screen ad: there is no ad network here, so a load gets no ad
// and the listener hears onAdFailedToLoad; show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private static final int NO_FILL = 3;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit id is ignored here; the library needs it to know which ad to load.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once, calling onAdFailedToLoad on the caller's thread inside loadAd; the library
     * loads in the background and reports success or failure later.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(NO_FILL);
        }
    }

    /**
     * Shows nothing here; the library opens a full-screen ad if one has loaded.
     */
    public void show() {
    }
}

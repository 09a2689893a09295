// Stand-in for the AdMob SDK (not served here). It answers "no ad" and never becomes loaded,
// unless a test calls setTestFill(true): then loadAd loads at once, and show() opens and closes the
// ad through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private static boolean fill;
    private AdListener listener;
    private boolean loaded;

    public static void setTestFill(boolean fill) {
        InterstitialAd.fill = fill;
    }

    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the ID.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * With no fill, no callback comes, while the SDK reports the failure.
     */
    public void loadAd(AdRequest request) {
        if (fill) {
            loaded = true;
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}

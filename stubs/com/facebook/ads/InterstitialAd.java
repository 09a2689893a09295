// Stand-in for Facebook's Audience Network SDK (see README). It answers "no ad" (onError), unless
// a test calls setTestFill(true): then loadAd loads, and show() displays and dismisses the ad
// through the listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private static boolean fill;
    private InterstitialAdListener listener;
    private boolean loaded;

    public static void setTestFill(boolean fill) {
        InterstitialAd.fill = fill;
    }

    /**
     * Both arguments are ignored.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers before returning, while the SDK answers later, after a network request.
     */
    public void loadAd() {
        loaded = fill;
        if (fill) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, new AdError("No fill"));
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}

// Stand-in for the AdMob SDK (not served here): the interstitial's callbacks, all no-ops.
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad, which the SDK calls when no ad comes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

// Stand-in for Facebook's Audience Network SDK (see README): the interstitial's callbacks.
package com.facebook.ads;

/**
 * Declares every callback itself, while the SDK's version extends AdListener.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}

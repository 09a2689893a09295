/*
 * Logs interstitial ad errors with their message under a fixed tag; the load, click, display,
 * dismiss and impression callbacks do nothing.
 */
package com.velravik.hdvideopalyer.Activities;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class StartAdListener implements InterstitialAdListener {
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("abc", "abc" + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}

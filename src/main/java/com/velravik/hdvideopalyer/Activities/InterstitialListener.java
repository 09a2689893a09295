/*
 * Ad listener for VideoActivity's interstitial: each time a shown ad is closed it requests a fresh
 * one, so another can be ready for the next video.
 */
package com.velravik.hdvideopalyer.Activities;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener
{
    private VideoActivity activity;

    InterstitialListener(VideoActivity videoActivity)
    {
        this.activity = videoActivity;
    }

    @Override
    public void onAdClosed()
    {
        activity.loadAdmobAd();
    }

    @Override
    public void onAdLoaded()
    {

    }

    @Override
    public void onAdOpened()
    {

    }
}

/*
 * Stand-in for the ad SDK's full-screen ad listener, which no registry serves: the callbacks that
 * the settings page implements.
 */
package com.admob.android.ads;

public interface InterstitialAdListener {
    void onReceiveInterstitial(InterstitialAd interstitialAd);

    void onFailedToReceiveInterstitial(InterstitialAd interstitialAd);
}

/*
 * Stand-in for the ad SDK's full-screen ad, which no registry serves. There is no ad server: every
 * request fails, and the listener is told so.
 */
package com.admob.android.ads;

import android.content.Context;

public class InterstitialAd {
    public enum Event { APP_START }

    public InterstitialAd(Event event, Context context) {
    }

    public void requestAd(InterstitialAdListener listener) {
        // Calls back before returning, unlike the SDK's network fetch.
        listener.onFailedToReceiveInterstitial(this);
    }
}

/*
 * Stand-in for the ad SDK's banner listener, which no registry serves: the callbacks that the
 * settings page implements.
 */
package com.admob.android.ads;

public interface AdListener {
    void onReceiveAd(AdView adView);

    void onFailedToReceiveAd(AdView adView);

    void onReceiveRefreshedAd(AdView adView);

    void onFailedToReceiveRefreshedAd(AdView adView);
}

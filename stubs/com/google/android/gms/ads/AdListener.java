/*
 * Stand-in for the AdMob SDK's AdListener (ad services are not rebuilt): the callbacks the app
 * overrides. The stand-in InterstitialAd never loads an ad, so none of them is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

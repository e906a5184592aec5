/*
 * Stand-in for the Audience Network SDK's InterstitialAd (ad services are not rebuilt). No ad
 * network is reachable, so loadAd never loads an ad: isAdLoaded stays false and show is never
 * reached.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}

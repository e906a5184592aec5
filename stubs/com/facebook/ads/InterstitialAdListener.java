/*
 * Stand-in for the Audience Network SDK's InterstitialAdListener (ad services are not rebuilt):
 * the callbacks the app implements. The stand-in InterstitialAd never loads an ad, so none of
 * them is called.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

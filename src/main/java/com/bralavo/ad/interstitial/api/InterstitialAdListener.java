/*
 * App-facing callbacks of one interstitial. Failures arrive as an int code rather than an AdError.
 */
package com.bralavo.ad.interstitial.api;

/**
 * Implemented by the app to hear about one interstitial. Error codes are those of InterstitialAd.ERROR.
 */
public interface InterstitialAdListener {
    void onLoadError(int code);

    void onAdLoaded();

    void onAdShowed();

    void onAdClicked();

    void onAdClose();
}

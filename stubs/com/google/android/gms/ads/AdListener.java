package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (not served by Maven Central): callbacks with empty
 * bodies, overridden by the app.
 */
public abstract class AdListener {

    /**
     * The SDK's AdListener also has onAdLoaded, onAdClicked and onAdClosed.
     */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}

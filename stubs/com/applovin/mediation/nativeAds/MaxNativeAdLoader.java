package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's MaxNativeAdLoader (com.applovin:applovin-sdk, not used: the app gets
 * no real ads). It never loads an ad: each load is reported to the listener as failed.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the load as failed, at once, to the listener.
     */
    public void loadAd(MaxNativeAdView nativeAdView) {
        if (listener != null) {
            // This error has no getCode or getMessage, both of which the SDK's MaxError provides.
            listener.onNativeAdLoadFailed(adUnitId, new MaxError() {
            });
        }
    }

    /**
     * Nothing to release: no ad was ever loaded.
     */
    public void destroy(MaxAd ad) {
    }
}

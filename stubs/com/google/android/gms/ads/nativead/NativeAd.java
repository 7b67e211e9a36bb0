package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' NativeAd (not served by Maven Central). The stand-in AdLoader
 * never loads one, so no instance is made.
 */
public abstract class NativeAd {

    /**
     * The SDK's NativeAd also gives the icon, images and call to action.
     */
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

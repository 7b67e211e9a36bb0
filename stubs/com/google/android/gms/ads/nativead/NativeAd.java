package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Mobile Ads' NativeAd (not served by Maven Central). The stand-in AdLoader
 * never loads one, so no instance is made.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract void destroy();

    /**
     * An image asset of the ad.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

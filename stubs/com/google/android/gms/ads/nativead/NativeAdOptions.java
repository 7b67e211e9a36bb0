package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions (not served by Maven Central). Since the
 * stand-in AdLoader loads no ad, the options are not kept.
 */
public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        /**
         * The placement is ignored; the SDK uses it to place the AdChoices icon.
         */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError (not served by Maven Central): the error the
 * stand-in AdLoader reports for every load.
 */
public class LoadAdError {

    /**
     * Holds no code or message; the SDK's error has getCode and getMessage.
     */
    LoadAdError() {
    }
}

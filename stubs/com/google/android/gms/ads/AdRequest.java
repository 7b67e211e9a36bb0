package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (not served by Maven Central): an empty request.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The SDK's builder can also add keywords and a content URL.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

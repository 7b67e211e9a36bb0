package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for AppLovin MAX's MaxNativeAdView (com.applovin:applovin-sdk, not used: the app gets
 * no real ads). Like the SDK's view, it is a FrameLayout holding the binder's layout.
 */
public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        // Only inflates; the SDK's view also finds the binder's part views.
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }
}

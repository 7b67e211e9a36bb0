/*
 * Holds one loaded ad with its load time. One constructor takes a Google native ad; the other
 * takes an AppLovin MAX ad plus its view. Fields the chosen constructor doesn't set stay null, and
 * customAd is set only by direct assignment.
 */
package settings;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A loaded ad waiting in its placement's queue.
 */
public class CachedAd {

    /** When the ad was loaded, in epoch milliseconds. */
    public long createdAt;
    public NativeAd nativeAd;
    public MaxAd maxAd;
    public MaxNativeAdView maxAdView;
    /** The app's own ad. */
    public RemoteConfig customAd;

    public CachedAd(NativeAd nativeAd, long createdAt) {
        this.nativeAd = nativeAd;
        this.createdAt = createdAt;
    }

    public CachedAd(MaxAd maxAd, MaxNativeAdView maxAdView, long createdAt) {
        this.maxAd = maxAd;
        this.maxAdView = maxAdView;
        this.createdAt = createdAt;
    }

}

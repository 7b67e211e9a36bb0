package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAd (com.applovin:applovin-sdk, not used: the app gets no real
 * ads). The stand-in loader never loads one.
 */
public interface MaxAd {

    /**
     * Only getNetworkName is declared; the SDK's MaxAd also has getAdUnitId, getFormat and
     * getRevenue.
     */
    String getNetworkName();
}

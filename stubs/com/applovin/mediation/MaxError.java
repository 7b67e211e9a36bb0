package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxError (com.applovin:applovin-sdk, not used: the app gets no real
 * ads): the error given with each failed load.
 */
public interface MaxError {
}

/*
 * value() returns the text exactly as written, with its own case and spacing, e.g. "DT Exchange"
 * for DT_EXCHANGE and "ironSource" for IRONSOURCE. This differs from the constant names.
 */
package model;

/**
 * Ad networks. The value is a fragment of the network name the ad SDK reports.
 */
public enum AdNetwork implements Valued {

    GOOGLE("Google"),
    APPLOVIN("AppLovin"),
    CUSTOM("Custom"),
    UNKNOWN("Unknown"),
    ADMOB("AdMob"),
    META("Meta"),
    INMOBI("InMobi"),
    IRONSOURCE("ironSource"),
    MINTEGRAL("Mintegral"),
    PANGLE("Pangle"),
    UNITY("Unity"),
    LIFTOFF("Liftoff"),
    DT_EXCHANGE("DT Exchange"),
    CHARTBOOST("Chartboost"),
    SMAATO("Smaato"),
    YANDEX("Yandex");

    private final String value;

    AdNetwork(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

}

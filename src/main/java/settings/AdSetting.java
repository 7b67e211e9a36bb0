/*
 * Plain record that counts clicks for one pair of network and ad type.
 */
package settings;

/**
 * Statistics of one ad network and ad type.
 */
public class AdSetting {

    /** An AdNetwork value. */
    public String network;
    /** An AdType value. */
    public String type;
    public long clickCount;

}

package settings;

/**
 * An app that is promoted in the app list.
 */
public class PromotedApp {

    public String link;
    public String name;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String bannerUrl;

}

/*
 * Plain record of a promoted app's texts, image URLs and link, plus two bitmaps for the images. It
 * has no behavior, and nothing here fills it.
 */
package settings;

import android.graphics.Bitmap;

/**
 * A promoted app as the remote config describes it: the app's own ad, and the app that
 * MainActivity's promoted-app scan stores. The config names no banner, so bannerUrl stays null.
 */
public class RemoteConfig {

    public String id;
    public String name;
    public String description;
    public String buttonText;
    public String imageUrl;
    public String secondImageUrl;
    public String bannerUrl;
    public String link;
    public Bitmap image;
    public Bitmap secondImage;

}

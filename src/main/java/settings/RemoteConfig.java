package settings;

import android.graphics.Bitmap;

/**
 * The app's own ad, as read from the remote config.
 */
public class RemoteConfig {

    public String id;
    public String title;
    public String description;
    public String buttonText;
    public String imageUrl;
    public String secondImageUrl;
    public String targetUrl;
    public Bitmap image;
    public Bitmap secondImage;

}

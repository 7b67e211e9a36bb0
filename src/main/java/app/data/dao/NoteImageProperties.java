/*
 * Declares a separate set of eight properties for image data, with literal field and column names,
 * ordinals 0 to 7, and imageId as the only key. Its ordinals, types and columns differ from
 * NoteImageDao.Properties, so one cannot replace the other when binding or reading rows.
 */
package app.data.dao;

import de.greenrobot.dao.Property;

import java.util.Date;

public class NoteImageProperties {
    public static final Property imageId = new Property(0, Long.class, "imageId", true, "image_id");
    public static final Property taskId = new Property(1, long.class, "taskId", false, "note_id");
    public static final Property fileName = new Property(2, String.class, "fileName", false, "note_type");
    public static final Property imageBytes = new Property(3, byte[].class, "imageBytes", false, "image_bytes");
    public static final Property imageWidth = new Property(4, float.class, "imageWidth", false, "image_width");
    public static final Property imageHeight = new Property(5, float.class, "imageHeight", false, "image_height");
    public static final Property locked = new Property(6, boolean.class, "locked", false, "locked");
    public static final Property lastUpdateDate = new Property(7, Date.class, "lastUpdateDate", false, "last_update_date");
}

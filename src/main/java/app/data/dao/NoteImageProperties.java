package app.data.dao;

import java.util.Date;

/**
 * These column descriptors use plain literal names, and the first argument is the ordinal. The
 * order and fields here differ from NoteImageDao.Properties, and NoteImageDao reads and binds by
 * that class's order.
 */
public class NoteImageProperties {
    public static final L2.g_2 imageId = new L2.g_2(0, Long.class, "imageId", true, "image_id");
    public static final L2.g_2 noteId = new L2.g_2(1, long.class, "noteId", false, "note_id");
    public static final L2.g_2 noteType = new L2.g_2(2, String.class, "noteType", false, "note_type");
    public static final L2.g_2 imageBytes = new L2.g_2(3, byte[].class, "imageBytes", false, "image_bytes");
    public static final L2.g_2 imageWidth = new L2.g_2(4, float.class, "imageWidth", false, "image_width");
    public static final L2.g_2 imageHeight = new L2.g_2(5, float.class, "imageHeight", false, "image_height");
    public static final L2.g_2 locked = new L2.g_2(6, boolean.class, "locked", false, "locked");
    public static final L2.g_2 lastUpdateDate = new L2.g_2(7, Date.class, "lastUpdateDate", false, "last_update_date");
}

package app.data.dao;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;

/**
 * Maps one row of NoteImageDao's table. The label and toString() return noteType. The timestamp is
 * lastUpdateDate.
 */
public class NoteImage extends BaseEntity {

    public Long imageId;
    public long noteId;
    public byte[] imageBytes;
    public String noteType;
    public byte[] thumbnailBytes;
    public String caption;
    public int width;
    public boolean locked;
    public Date lastUpdateDate;

    /**
     * The constructor and NoteImageDao's binding never set or read this field, so it is not stored
     * by that DAO.
     */
    public Bitmap bitmap;

    /**
     * This field is also not part of the constructor or the DAO bindings.
     */
    public File file;

    public NoteImage(Long imageId, long noteId, byte[] imageBytes, String noteType, byte[] thumbnailBytes, String caption, int width, boolean locked, Date lastUpdateDate) {
        this.imageId = imageId;
        this.noteId = noteId;
        this.imageBytes = imageBytes;
        this.noteType = noteType;
        this.thumbnailBytes = thumbnailBytes;
        this.caption = caption;
        this.width = width;
        this.locked = locked;
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Leaves imageId null, which the DAO treats as "not yet inserted". lastUpdateDate is also
     * null, and bindValues cannot accept that.
     */
    public NoteImage() {
    }

    @Override
    public String getLabel() {
        return getNoteType();
    }

    @Override
    public Date getTimestamp() {
        return lastUpdateDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.lastUpdateDate = timestamp;
    }

    public Long getId() {
        return imageId;
    }

    @Override
    public void setId(Long id) {
        imageId = id;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getNoteType() {
        return noteType;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getCaption() {
        return caption;
    }

    public int getWidth() {
        return width;
    }

    public long getNoteId() {
        return noteId;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

}

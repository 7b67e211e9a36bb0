/*
 * Holds one image row: its key, the owning task id, the image and thumbnail bytes, file name, MIME
 * type, width, a locked flag and the update date. NoteImageDao reads and writes the nine persisted
 * fields through the constructor, direct field writes and the getters. The bitmap and file fields
 * are not among that DAO's columns.
 */
package app.data.dao;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;

/**
 * Maps one row of NoteImageDao's table. The label and toString() return fileName. The timestamp is
 * lastUpdateDate.
 */
public class NoteImage extends BaseEntity {

    public Long imageId;
    /**
     * taskId is a primitive long, so it is never null and is 0 after the no-argument constructor.
     */
    public long taskId;
    public byte[] imageBytes;
    public String fileName;
    public byte[] thumbnailBytes;
    public String mimeType;
    public int width;
    public boolean locked;
    public Date lastUpdateDate;

    public Bitmap bitmap;

    public File file;

    /**
     * The argument order matches the ordinals in NoteImageDao.Properties.
     */
    public NoteImage(Long imageId, long taskId, byte[] imageBytes, String fileName, byte[] thumbnailBytes, String mimeType, int width, boolean locked, Date lastUpdateDate) {
        this.imageId = imageId;
        this.taskId = taskId;
        this.imageBytes = imageBytes;
        this.fileName = fileName;
        this.thumbnailBytes = thumbnailBytes;
        this.mimeType = mimeType;
        this.width = width;
        this.locked = locked;
        this.lastUpdateDate = lastUpdateDate;
    }

    public NoteImage() {
    }

    @Override
    public String getLabel() {
        return getFileName();
    }

    @Override
    public Date getTimestamp() {
        return lastUpdateDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.lastUpdateDate = timestamp;
    }

    /**
     * getId and getImageId return the same field, and setId and setImageId write it. NoteImageDao
     * calls setImageId after an insert.
     */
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

    public String getFileName() {
        return fileName;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public long getTaskId() {
        return taskId;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

}

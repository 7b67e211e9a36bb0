/*
 * Holds one link_item row as public fields that AttachmentDao reads and binds, with name as the
 * label and date as the timestamp. AttachmentDao never reads or binds image, so it is null on
 * every loaded object until code sets it.
 */
package app.data.dao;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * A promoted app, stored by AttachmentDao. The timestamp is date.
 */
public class LinkItem extends BaseEntity {
    public Long id;
    public Long ownerId;
    public String name;
    public String description;
    public String url;
    public String packageName;
    public byte[] icon;
    public byte[] imageData;
    public byte[] banner;
    public Date date;

    /**
     * imageData decoded; not stored.
     */
    public Bitmap image;

    public LinkItem() {
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Date getTimestamp() {
        return date;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.date = timestamp;
    }
}

package app.data.dao;

import java.util.Date;

import strings.StringLookup;

/**
 * DaoSession registers this class with BookmarkDao. getLabel joins taskId and offsetSeconds with a
 * decoded separator, for example 3, the separator, then 7.
 */
@SuppressWarnings("WeakerAccess")
public class ReadingProgress extends BaseEntity {
    public Long reminderId;
    public long taskId;
    public long offsetSeconds;
    public String soundUri;

    public Date createdDate;
    public Date modifiedDate;

    public ReadingProgress() {
    }

    @Override
    public String getLabel() {
        return taskId + StringLookup.get(-70650186232737L) + offsetSeconds;
    }

    /**
     * The timestamp is modifiedDate. createdDate is kept separately and is not affected by setTimestamp.
     */
    @Override
    public Date getTimestamp() {
        return modifiedDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.modifiedDate = timestamp;
    }

    public ReadingProgress(Long reminderId, long taskId, long offsetSeconds, String soundUri, Date createdDate, Date modifiedDate) {
        this.reminderId = reminderId;
        this.taskId = taskId;
        this.offsetSeconds = offsetSeconds;
        this.soundUri = soundUri;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
    }

    @Override
    public Long getId() {
        return reminderId;
    }

    @Override
    public void setId(Long id) {
        this.reminderId = id;
    }

    public Long getReminderId() {
        return reminderId;
    }

    public void setReminderId(Long reminderId) {
        this.reminderId = reminderId;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * BaseEntity declares no getSoundUri, so this is a plain accessor, not an override.
     */
    public String getSoundUri() {
        return soundUri;
    }

    public long getOffsetSeconds() {
        return offsetSeconds;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

}

package app.data.dao;

import java.util.Date;

import strings.StringLookup;

/**
 * DaoSession registers this class with BookmarkDao. getLabel joins firstPage and lastPage with a
 * decoded separator, for example 3, the separator, then 7.
 */
@SuppressWarnings("WeakerAccess")
public class ReadingProgress extends BaseEntity {
    public Long readingId;
    public long firstPage;
    public long lastPage;
    public String title;

    public Date startDate;
    public Date endDate;

    public ReadingProgress() {
    }

    @Override
    public String getLabel() {
        return firstPage + StringLookup.get(-70650186232737L) + lastPage;
    }

    /**
     * The timestamp is endDate. startDate is kept separately and is not affected by setTimestamp.
     */
    @Override
    public Date getTimestamp() {
        return endDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.endDate = timestamp;
    }

    public ReadingProgress(Long readingId, long firstPage, long lastPage, String title, Date startDate, Date endDate) {
        this.readingId = readingId;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Long getId() {
        return readingId;
    }

    @Override
    public void setId(Long id) {
        this.readingId = id;
    }

    public Long getReadingId() {
        return readingId;
    }

    public void setReadingId(Long readingId) {
        this.readingId = readingId;
    }

    public long getFirstPage() {
        return firstPage;
    }

    /**
     * BaseEntity declares no getTitle, so this is a plain accessor, not an override.
     */
    public String getTitle() {
        return title;
    }

    public long getLastPage() {
        return lastPage;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

}

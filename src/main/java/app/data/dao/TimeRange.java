/*
 * Entity for one row of TimeRangeDao's table: a nullable key, two long values and a creation date.
 * getId and getRangeId read the key, and setId and setRangeId write it, so BaseEntity equality
 * follows the id that TimeRangeDao stores after an insert.
 */
package app.data.dao;

import java.util.Date;

import strings.StringLookup;

/**
 * getLabel joins entryKind and entryId with a decoded separator, for example 10, the separator, then 20.
 * The timestamp is createdDate.
 */
public class TimeRange extends BaseEntity {
    public Long rangeId;
    /**
     * Both values are primitive longs, so they are never null and are 0 after the no-argument
     * constructor.
     */
    public long entryKind;
    public long entryId;
    public Date createdDate;

    public TimeRange() {
    }

    @Override
    public String getLabel() {
        return entryKind + StringLookup.get(-74343858107297L) + entryId;
    }

    public Date getTimestamp() {
        return createdDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.createdDate = timestamp;
    }

    /**
     * The arguments follow the ordinals in TimeRangeDao.Properties.
     */
    public TimeRange(Long rangeId, long entryKind, long entryId, Date createdDate) {
        this.rangeId = rangeId;
        this.entryKind = entryKind;
        this.entryId = entryId;
        this.createdDate = createdDate;
    }

    public Long getId() {
        return rangeId;
    }

    @Override
    public void setId(Long id) {
        rangeId = id;
    }

    public Long getRangeId() {
        return rangeId;
    }

    public void setRangeId(Long rangeId) {
        this.rangeId = rangeId;
    }

    public long getEntryKind() {
        return entryKind;
    }

    public long getEntryId() {
        return entryId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}

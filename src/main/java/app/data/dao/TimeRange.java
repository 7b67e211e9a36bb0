package app.data.dao;

import java.util.Date;

import strings.StringLookup;

/**
 * getLabel joins start and end with a decoded separator, for example 10, the separator, then 20.
 * The timestamp is createdDate.
 */
public class TimeRange extends BaseEntity {
    public Long rangeId;
    public long start;
    public long end;
    public Date createdDate;

    /**
     * Leaves createdDate null, so TimeRangeDao.bindValues would throw on getTime() until it is
     * set.
     */
    public TimeRange() {
    }

    @Override
    public String getLabel() {
        return start + StringLookup.get(-74343858107297L) + end;
    }

    public Date getTimestamp() {
        return createdDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.createdDate = timestamp;
    }

    public TimeRange(Long rangeId, long start, long end, Date createdDate) {
        this.rangeId = rangeId;
        this.start = start;
        this.end = end;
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

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}

/*
 * Plain holder of every option a task lookup can take: an optional column list, id and owner
 * filters, a date range, a text search, state flags and several sort switches. The reminder and
 * image queries sit alongside for the nested lookups.
 */
package query;

import filters.EntryFilter;

import java.util.Collection;
import java.util.Date;

/**
 * Query for PostDao. Null fields and false flags add no clause. The nested queries are run for
 * every task found.
 */
public class TaskQuery extends EntryFilter {
    /**
     * Column names to select; null selects all columns.
     */
    public Collection selectedColumns;
    /**
     * Same type as the enclosing query, so queries nest, and a chain ends only where this field is
     * null.
     */
    public TaskQuery subtaskQuery;
    public ReminderQuery reminderQuery;
    public ImageQuery imageQuery;

    public Long id;
    public Long parentId;
    public boolean rootOnly;
    public Boolean completed;
    public Long ownerId;
    public Collection ownerIds;
    public Collection ids;
    public Date startFrom;
    public Date endBefore;
    public Boolean hasDate;
    public String search;
    public Boolean removed;

    public boolean orderByTitle;
    public boolean orderByDueDate;
    public boolean orderByModifiedAsc;
    public boolean orderByModifiedDesc;
    public boolean orderByCreatedAsc;
    public boolean orderByCreatedDesc;
    public boolean orderByRepeatCount;
    public boolean orderByPriority;
    public boolean orderByPosition;
}

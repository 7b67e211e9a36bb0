/*
 * Plain field holder with two optional ids and one sort flag; it has no behavior.
 */
package query;

import filters.EntryFilter;

/**
 * Query for ReadDateDao. reminderId and taskId add a clause each when set; orderByCreatedDate adds
 * a sort piece.
 */
public class ReminderQuery extends EntryFilter {
    public Long reminderId;
    /**
     * The task id the reminder belongs to.
     */
    public Long taskId;
    public boolean orderByCreatedDate;
}

/*
 * Adds to EntryFilter only ownerId, a boxed Long, so it can be null.
 */
package filters;

/**
 * Query for TagDao. A null ownerId adds no clause.
 */
public class ItemFilter extends EntryFilter {
    public Long ownerId;
}

/*
 * Filter holder that adds one optional id to EntryFilter.
 */
package query;

import filters.EntryFilter;

/**
 * Query for ArchiveDao. A null id adds no clause.
 */
public class ArchiveQuery extends EntryFilter {
    public Long id;
}

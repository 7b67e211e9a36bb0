/*
 * Carries the optional folder filters and a title sort switch; it has no behavior of its own.
 */
package query;

import filters.EntryFilter;

import java.util.Collection;

/**
 * Query for NodeDao. Null fields and false flags add no clause.
 */
public class FolderQuery extends EntryFilter {
    public Long rowId;
    public Collection ids;
    public boolean parentIsNull;
    public Long parentId;
    public String title;
    public Boolean deleted;
    public boolean sortByTitle;
}

/*
 * Filter holder that adds one optional task id to EntryFilter.
 */
package query;

import filters.EntryFilter;

/**
 * Query for AttachmentStore: the images of one task. A null taskId adds no clause.
 */
public class ImageQuery extends EntryFilter {
    public Long taskId;
}

package query;

import filters.EntryFilter;

/**
 * Query for ReadDateDao. readingId and page add a clause each when set; deleted adds a sort piece.
 */
public class AttachmentQuery extends EntryFilter {
    public Long readingId;
    /**
     * The task id the reading progress belongs to.
     */
    public Long page;
    public boolean deleted;
}

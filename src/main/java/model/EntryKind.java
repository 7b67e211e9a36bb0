/*
 * The codes are fixed longs, 1 to 5, set per constant rather than taken from ordinals. Reordering
 * the constants therefore leaves stored codes meaning the same kinds.
 */
package model;

/**
 * Kinds of entities in the change journal. The code is stored in TimeRange.entryKind.
 */
public enum EntryKind {

    ACCOUNT(1),
    NOTE(2),
    TASK(3),
    READING_PROGRESS(4),
    NOTE_IMAGE(5);

    private final long code;

    EntryKind(long code) {
        this.code = code;
    }

    public long code() {
        return code;
    }

}

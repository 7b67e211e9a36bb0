/*
 * The aliases are static fields that hold existing constants, so values() lists only the eight
 * declared orders. An alias's name() and value() are those of its target, e.g. CREATED.value() is
 * "due_desc". Five aliases point at FOLDER, and OVERDUE, UPGRADED and DEFAULT all point at
 * MODIFIED.
 */
package model;

import co.caldeto.todo.R;
import settings.AppSettings;

/**
 * Sort orders. The value is stored in the preferences; the declaration order is the display order.
 * MainActivity.comparatorFor gives each constant its comparator. The other names are the same
 * orders as TaskListAdapter, TrashActivity, ItemCache and SortActivity call them:
 * <ul>
 * <li>TRASH = FOLDER: the trash adapter's order. TrashActivity sorts its tasks as the FOLDER
 * comparator does (orderByModifiedDesc, higher color first, then newest modified).</li>
 * <li>CREATED = DUE_DESC, STARRED = START, OVERDUE = MODIFIED, UPCOMING = REVERSE: with TITLE and
 * TRASH they are the six names of TaskListAdapter's middle header branch, so they are the six
 * orders that have neither the DUE_DATE nor the PRIORITY branch. CREATED is the created-date
 * order among them (DUE_DESC's comparator sorts by created date), STARRED is START by name, and
 * OVERDUE and UPCOMING are the two due-date orders (MODIFIED and REVERSE compare alike), so which
 * is which changes nothing.</li>
 * <li>UPGRADED = MODIFIED: ItemCache's upgrade rewrites a stored order that is no longer offered,
 * to the one every reader falls back to for an unknown value (DEFAULT).</li>
 * <li>SUBTASKS, TODAY, HIDDEN, ALL = FOLDER: SortActivity's names for what it keeps out of its
 * list, with FOLDER, the trash's own order; so it offers the other seven orders.</li>
 * </ul>
 */
public enum ListMode implements Valued {

    /**
     * Moving a constant here changes the display order and the ordinals, but not the stored
     * values, which come from the strings.
     */
    TITLE("title", R.string.sort_title),
    MODIFIED("modified", R.string.sort_modified),
    REVERSE("reverse", R.string.sort_reverse),
    PRIORITY("priority", R.string.sort_priority),
    START("start", R.string.sort_start),
    DUE_DATE("due_date", R.string.sort_due_date),
    DUE_DESC("due_desc", R.string.sort_due_desc),
    FOLDER("folder", R.string.sort_folder);

    /**
     * The order used when none is stored; the main list falls back to MODIFIED too.
     */
    public static final ListMode DEFAULT = MODIFIED;
    /**
     * valueOf("CREATED") throws IllegalArgumentException, because the aliases are not enum
     * constants. A stored value holds only the target's string, e.g. "due_desc".
     */
    public static final ListMode CREATED = DUE_DESC;
    public static final ListMode STARRED = START;
    public static final ListMode OVERDUE = MODIFIED;
    public static final ListMode UPCOMING = REVERSE;
    public static final ListMode UPGRADED = MODIFIED;
    public static final ListMode TRASH = FOLDER;
    public static final ListMode SUBTASKS = FOLDER;
    public static final ListMode TODAY = FOLDER;
    public static final ListMode HIDDEN = FOLDER;
    public static final ListMode ALL = FOLDER;

    private final String value;
    private final int label;

    ListMode(String value, int label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The display label.
     */
    @Override
    public String toString() {
        // The label is resolved from the application context on each call, so it changes with the
        // locale and is not a stable key, whereas name() and value() are. String concatenation of
        // a ListMode therefore yields the localized label.
        return AppSettings.getContext().getString(label);
    }

}

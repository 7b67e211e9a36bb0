package model;

import co.caldeto.todo.R;
import settings.AppSettings;

/**
 * Sort orders and list kinds. The value is stored in the preferences; the declaration order is
 * the display order.
 */
public enum ListMode implements Valued {

    TITLE("title", R.string.sort_title),
    MODIFIED("modified", R.string.sort_modified),
    REVERSE("reverse", R.string.sort_reverse),
    PRIORITY("priority", R.string.sort_priority),
    START("start", R.string.sort_start),
    DUE_DATE("due_date", R.string.sort_due_date),
    DUE_DESC("due_desc", R.string.sort_due_desc),
    CREATED("created", R.string.sort_created),
    STARRED("starred", R.string.sort_starred),
    UPCOMING("upcoming", R.string.sort_upcoming),
    OVERDUE("overdue", R.string.sort_overdue),
    TRASH("trash", R.string.sort_trash),
    UPGRADED("upgraded", R.string.sort_upgraded),
    FOLDER("folder", R.string.sort_folder),
    SUBTASKS("subtasks", R.string.sort_subtasks),
    TODAY("today", R.string.sort_today),
    HIDDEN("hidden", R.string.sort_hidden),
    ALL("all", R.string.sort_all);

    /**
     * The order used when none is stored; the main list falls back to MODIFIED too.
     */
    public static final ListMode DEFAULT = MODIFIED;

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
        return AppSettings.getContext().getString(label);
    }

}

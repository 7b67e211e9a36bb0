package model;

import co.caldeto.todo.R;

/**
 * Rows of the due date and repetition screens.
 */
public enum DetailRow {

    DATE(R.id.date_row, R.string.date_title),
    TIME(R.id.time_row, R.string.time_title),
    REPEAT(R.id.repeat_row, R.string.repeat_title),
    WEEKDAYS(R.id.weekdays_row, R.string.weekdays_title);

    private final int viewId;
    private final int title;

    DetailRow(int viewId, int title) {
        this.viewId = viewId;
        this.title = title;
    }

    public int getViewId() {
        return viewId;
    }

    public int getTitle() {
        return title;
    }

    /**
     * No row has a summary, so it is hidden.
     */
    public Integer getSummary() {
        return null;
    }

    /**
     * No row has an icon.
     */
    public Integer getIcon() {
        return null;
    }

}

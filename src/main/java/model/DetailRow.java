/*
 * Each row ties a view id to a title string resource, and the settings rows add a summary string
 * and an icon drawable. The first four rows use the two-argument constructor, so getSummary and
 * getIcon return null for them. Check for null before using either value as an int resource id,
 * because unboxing a null Integer throws NullPointerException.
 */
package model;

import co.caldeto.todo.R;

/**
 * Rows of the due date, repetition and settings screens.
 */
public enum DetailRow {

    DATE(R.id.date_row, R.string.date_title),
    TIME(R.id.time_row, R.string.time_title),
    REPEAT(R.id.repeat_row, R.string.repeat_title),
    WEEKDAYS(R.id.weekdays_row, R.string.weekdays_title),
    FONT(R.id.font_row, R.string.setting_font, R.string.setting_font_summary, R.drawable.ic_setting_font),
    FONT_SIZE(R.id.font_size_row, R.string.setting_font_size, R.string.setting_font_size_summary, R.drawable.ic_setting_font_size),
    TEXT_COLOR(R.id.text_color_row, R.string.setting_text_color, R.string.setting_text_color_summary, R.drawable.ic_setting_text_color),
    RINGTONE(R.id.ringtone_row, R.string.setting_ringtone, R.string.setting_ringtone_summary, R.drawable.ic_setting_ringtone),
    LOCK(R.id.lock_row, R.string.setting_lock, R.string.setting_lock_summary, R.drawable.ic_setting_lock),
    TRASH(R.id.trash_row, R.string.trash, R.string.setting_trash_summary, R.drawable.ic_setting_trash),
    ABOUT(R.id.about_row, R.string.about, R.string.setting_about_summary, R.drawable.ic_setting_about),
    MORE_APPS(R.id.more_apps_row, R.string.moreApps, R.string.setting_more_apps_summary, R.drawable.ic_setting_more_apps),
    BACKUP(R.id.backup_row, R.string.setting_backup, R.string.setting_backup_summary, R.drawable.ic_setting_backup);

    private final int viewId;
    private final int title;
    /**
     * These are boxed so that a missing summary or icon is null rather than an int value.
     */
    private final Integer summary;
    private final Integer icon;

    /**
     * A row without summary and icon: the summary view is hidden and the icon view left alone.
     */
    DetailRow(int viewId, int title) {
        this(viewId, title, null, null);
    }

    /**
     * Every constant has either both a summary and an icon or neither. The nine settings rows,
     * FONT through BACKUP, use this constructor.
     */
    DetailRow(int viewId, int title, Integer summary, Integer icon) {
        this.viewId = viewId;
        this.title = title;
        this.summary = summary;
        this.icon = icon;
    }

    public int getViewId() {
        return viewId;
    }

    public int getTitle() {
        return title;
    }

    /**
     * Null for the due date and repetition rows, so their summary is hidden.
     */
    public Integer getSummary() {
        return summary;
    }

    /**
     * Null for the due date and repetition rows, which have no icon.
     */
    public Integer getIcon() {
        return icon;
    }

}

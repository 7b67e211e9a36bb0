/*
 * Each filter carries a string value, a label string resource and an icon drawable resource.
 * label() and icon() resolve these through the application context on every call. The label
 * therefore follows the current locale, and each icon() call gets its drawable from ContextCompat.
 */
package model;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import co.caldeto.todo.R;
import settings.AppSettings;

/**
 * Filters of the main list. The value is stored in the preferences and intent extras.
 */
public enum FilterMode implements Valued {

    ALL("all", R.string.filter_all, R.drawable.ic_filter_all),
    TODAY("today", R.string.filter_today, R.drawable.ic_filter_today),
    WEEK("week", R.string.filter_week, R.drawable.ic_filter_week),
    MONTH("month", R.string.filter_month, R.drawable.ic_filter_month),
    STARRED("starred", R.string.filter_starred, R.drawable.ic_filter_starred),
    FOLDERS("folders", R.string.filter_folders, R.drawable.ic_filter_folders);

    /**
     * The filter of a new install.
     */
    public static final FilterMode DEFAULT = ALL;

    private final String value;
    private final int label;
    private final int icon;

    FilterMode(String value, int label, int icon) {
        this.value = value;
        this.label = label;
        this.icon = icon;
    }

    /**
     * Returns the lowercase key, e.g. "starred" for STARRED.
     */
    @Override
    public String value() {
        return value;
    }

    /**
     * The display label; each filter has its own.
     */
    public String label() {
        return AppSettings.getContext().getString(label);
    }

    public Drawable icon() {
        return ContextCompat.getDrawable(AppSettings.getContext(), icon);
    }

}

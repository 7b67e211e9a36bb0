/*
 * Lists the recurrence kinds a task can have, each pairing the string kept in storage with a
 * string resource for its label. value() gives the stored form through Valued, while toString
 * resolves the label against the context held by AppSettings, so setContext or initialize must
 * have run first.
 */
package model;

import co.caldeto.todo.R;
import settings.AppSettings;

/**
 * Task recurrences. The value is stored in Task.repeatType; the declaration order is the list
 * order.
 */
public enum RepeatType implements Valued {

    DAILY("daily", R.string.repeat_type_daily),
    WEEKLY("weekly", R.string.repeat_type_weekly),
    MONTHLY("monthly", R.string.repeat_type_monthly),
    YEARLY("yearly", R.string.repeat_type_yearly),
    WEEKDAYS("weekdays", R.string.repeat_type_weekdays),
    INTERVAL("interval", R.string.repeat_type_interval);

    private final String value;
    private final int label;

    RepeatType(String value, int label) {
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

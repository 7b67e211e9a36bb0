package com.sleepbot.datetimepicker.time;

import android.content.Context;

/**
 * Stand-in for the time picker of flavienlaurent's datetimepicker library (served only as a
 * support-v4 DialogFragment whose calls do not fit the app's). It hands on to the platform's
 * android.app.TimePickerDialog, which has no RadialPickerLayout: the listener gets null as view.
 */
public class TimePickerDialog {

    private final android.app.TimePickerDialog dialog;

    private TimePickerDialog(final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, Context context) {
        dialog = new android.app.TimePickerDialog(context,
                (view, pickedHour, pickedMinute) -> listener.onTimeSet(null, pickedHour, pickedMinute),
                hourOfDay, minute, is24HourMode);
    }

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, Context context) {
        return new TimePickerDialog(listener, hourOfDay, minute, is24HourMode, context);
    }

    /**
     * Shows the platform dialog directly; the library's picker is a DialogFragment, shown with a
     * FragmentManager and a tag.
     */
    public void show() {
        dialog.show();
    }

    public interface OnTimeSetListener {

        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }
}

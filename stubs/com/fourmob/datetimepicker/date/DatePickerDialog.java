package com.fourmob.datetimepicker.date;

import android.content.Context;

/**
 * Stand-in for the date picker of flavienlaurent's datetimepicker library (served only as a
 * support-v4 DialogFragment whose calls do not fit the app's). It hands on to the platform's
 * android.app.DatePickerDialog; the month is counted from 0, as in Calendar.MONTH.
 */
public class DatePickerDialog {

    private final android.app.DatePickerDialog dialog;

    private DatePickerDialog(final OnDateSetListener listener, int year, int month, int day, Context context) {
        dialog = new android.app.DatePickerDialog(context,
                (view, pickedYear, pickedMonth, pickedDay) -> listener.onDateSet(this, pickedYear, pickedMonth, pickedDay),
                year, month, day);
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, Context context) {
        return new DatePickerDialog(listener, year, month, day, context);
    }

    /**
     * Shows the platform dialog directly; the library's picker is a DialogFragment, shown with a
     * FragmentManager and a tag.
     */
    public void show() {
        dialog.show();
    }

    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }
}

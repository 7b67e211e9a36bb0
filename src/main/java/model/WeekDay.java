/*
 * Maps each day of the week to a stored short code and to its java.util.Calendar day constant. The
 * code comes from StringLookup by a fixed id. getCalendarDay lets callers compare a day against
 * Calendar.DAY_OF_WEEK, and toString uses the same constant to pick the locale's weekday name.
 */
package model;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import strings.StringLookup;

/**
 * Days of the week, in week order. The value is the short code stored in Task.repeatDays, the
 * same hidden code that AppUtils2.computeNextDue maps back to the day.
 */
public enum WeekDay implements Valued {

    MONDAY(StringLookup.get(-122022290060193L), Calendar.MONDAY),
    TUESDAY(StringLookup.get(-122052354831265L), Calendar.TUESDAY),
    WEDNESDAY(StringLookup.get(-122082419602337L), Calendar.WEDNESDAY),
    THURSDAY(StringLookup.get(-122116779340705L), Calendar.THURSDAY),
    FRIDAY(StringLookup.get(-122159729013665L), Calendar.FRIDAY),
    SATURDAY(StringLookup.get(-122198383719329L), Calendar.SATURDAY),
    SUNDAY(StringLookup.get(-122228448490401L), Calendar.SUNDAY);

    private final String value;
    private final int calendarDay;

    WeekDay(String value, int calendarDay) {
        this.value = value;
        this.calendarDay = calendarDay;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The Calendar.DAY_OF_WEEK value.
     */
    public int getCalendarDay() {
        return calendarDay;
    }

    /**
     * The day's name in the default locale.
     */
    @Override
    public String toString() {
        // The getWeekdays array is indexed by the Calendar constants, which run from SUNDAY as 1
        // to SATURDAY as 7, so MONDAY reads entry 2.
        return DateFormatSymbols.getInstance().getWeekdays()[calendarDay];
    }

}

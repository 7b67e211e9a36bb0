package model;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Days of the week, in week order. The value is the short code stored in Task.repeatDays.
 */
public enum WeekDay implements Valued {

    MONDAY("mo", Calendar.MONDAY),
    TUESDAY("tu", Calendar.TUESDAY),
    WEDNESDAY("we", Calendar.WEDNESDAY),
    THURSDAY("th", Calendar.THURSDAY),
    FRIDAY("fr", Calendar.FRIDAY),
    SATURDAY("sa", Calendar.SATURDAY),
    SUNDAY("su", Calendar.SUNDAY);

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
        return DateFormatSymbols.getInstance().getWeekdays()[calendarDay];
    }

}

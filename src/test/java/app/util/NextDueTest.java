/*
 * Drives AppUtils2.computeNextDue and advanceDueDate with Tasks whose dates are built in UTC, the
 * same calendar that is passed in. computeNextDue only returns the next date, while advanceDueDate
 * also writes it into the task, so the tests check the task's fields after each advance.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.data.dao.Task;
import model.RepeatType;
import model.WeekDay;
import strings.StringLookup;

/**
 * The repetition rules: AppUtils2.computeNextDue and advanceDueDate, with the UTC calendar the
 * callers pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NextDueTest {

    /**
     * A fresh UTC calendar per call, so no state carries over between computations.
     */
    private static Calendar utc() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = utc();
        // clear() zeroes every field, milliseconds included, so the Dates built here compare
        // exactly.
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c.getTime();
    }

    private static Task task(RepeatType type, Date due) {
        Task task = new Task();
        // The repeat type is stored as its value string; a null type leaves the task without
        // repetition.
        task.repeatType = type == null ? null : type.value();
        task.dueDate = due;
        return task;
    }

    private static Date next(Task task) {
        return AppUtils2.computeNextDue(task, utc());
    }

    @Test
    public void calendarStepsStartAtTheDueDateWithSecondsCleared() {
        // The due time's 45 seconds are dropped in every result, while hours and minutes stay.
        Date due = at(2023, Calendar.MARCH, 10, 9, 30, 45);
        assertEquals(at(2023, Calendar.MARCH, 11, 9, 30, 0), next(task(RepeatType.DAILY, due)));
        assertEquals(at(2023, Calendar.MARCH, 17, 9, 30, 0), next(task(RepeatType.WEEKLY, due)));
        assertEquals(at(2023, Calendar.APRIL, 10, 9, 30, 0), next(task(RepeatType.MONTHLY, due)));
        assertEquals(at(2024, Calendar.MARCH, 10, 9, 30, 0), next(task(RepeatType.YEARLY, due)));
    }

    @Test
    public void monthlyAndYearlyClampToTheEndOfAShorterMonth() {
        // Adding one month to the 31st lands on the last day of the shorter month, the 29th in a
        // leap February. A year added to that 29th lands on the 28th.
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 8, 0, 0),
                next(task(RepeatType.MONTHLY, at(2024, Calendar.JANUARY, 31, 8, 0, 0))));
        assertEquals(at(2025, Calendar.FEBRUARY, 28, 8, 0, 0),
                next(task(RepeatType.YEARLY, at(2024, Calendar.FEBRUARY, 29, 8, 0, 0))));
    }

    @Test
    public void intervalAddsSecondsToTheDueDate() {
        Task task = task(RepeatType.INTERVAL, at(2023, Calendar.MARCH, 10, 9, 30, 0));
        // 90000 seconds is 25 hours, so 9:30 becomes 10:30 on the following day.
        task.repeatInterval = 90000L;
        assertEquals(at(2023, Calendar.MARCH, 11, 10, 30, 0), next(task));
    }

    /**
     * The days are stored as RepetitionActivity stores them, WeekDay values; the separator is the
     * one computeNextDue itself reads.
     */
    @Test
    public void weekdaysTakeTheNextListedDayAfterTheDueDate() {
        String monday = WeekDay.MONDAY.value();
        String friday = WeekDay.FRIDAY.value();
        // The separator is taken from the same lookup key that computeNextDue reads.
        String separator = StringLookup.get(-122267103196065L);
        // 2023-03-08 is a Wednesday.
        Task task = task(RepeatType.WEEKDAYS, at(2023, Calendar.MARCH, 8, 7, 0, 0));
        task.repeatDays = monday + separator + friday;
        assertEquals(at(2023, Calendar.MARCH, 10, 7, 0, 0), next(task));
        // From Friday the week wraps round to Monday.
        task.dueDate = at(2023, Calendar.MARCH, 10, 7, 0, 0);
        assertEquals(at(2023, Calendar.MARCH, 13, 7, 0, 0), next(task));
        // A single day equal to the due day moves a whole week.
        task.repeatDays = friday;
        assertEquals(at(2023, Calendar.MARCH, 17, 7, 0, 0), next(task));
        // From Sunday (the last WeekDay) the search starts again at Monday.
        task.dueDate = at(2023, Calendar.MARCH, 12, 7, 0, 0);
        task.repeatDays = monday;
        assertEquals(at(2023, Calendar.MARCH, 13, 7, 0, 0), next(task));
    }

    @Test
    public void noNextDateWithoutDueDateTypeOrAfterTheRepeatEnd() {
        assertNull(next(task(RepeatType.DAILY, null)));
        assertNull(next(task(null, at(2023, Calendar.MARCH, 10, 0, 0, 0))));
        Task task = task(RepeatType.DAILY, at(2023, Calendar.MARCH, 10, 0, 0, 0));
        task.repeatEnd = at(2023, Calendar.MARCH, 11, 0, 0, 0);
        // A repeat end equal to the next date still allows it; one second short of it gives null.
        assertEquals(task.repeatEnd, next(task));
        task.repeatEnd = at(2023, Calendar.MARCH, 10, 23, 59, 59);
        assertNull(next(task));
    }

    @Test
    public void advanceMovesDueDateAndReminderTimeTogether() {
        Task task = task(RepeatType.WEEKLY, at(2023, Calendar.MARCH, 10, 0, 0, 0));
        task.dueTime = at(2023, Calendar.MARCH, 10, 14, 15, 0);
        // A weekly advance returns the date seven days on, stores it as dueDate, and moves dueTime
        // by the same seven days.
        assertEquals(at(2023, Calendar.MARCH, 17, 0, 0, 0), AppUtils2.advanceDueDate(task, utc()));
        assertEquals(at(2023, Calendar.MARCH, 17, 0, 0, 0), task.dueDate);
        assertEquals(at(2023, Calendar.MARCH, 17, 14, 15, 0), task.dueTime);

        task.repeatEnd = at(2023, Calendar.MARCH, 20, 0, 0, 0);
        // The next date would fall after repeatEnd, so the result is null and both task fields
        // keep their values.
        assertNull(AppUtils2.advanceDueDate(task, utc()));
        assertEquals(at(2023, Calendar.MARCH, 17, 0, 0, 0), task.dueDate);
        assertEquals(at(2023, Calendar.MARCH, 17, 14, 15, 0), task.dueTime);
    }

    @Test
    public void advanceByIntervalLandsOnMidnightOfTheNextDay() {
        Task task = task(RepeatType.INTERVAL, at(2023, Calendar.MARCH, 10, 0, 0, 0));
        // 2 days plus 1 hour is 176400 seconds; the result drops the hour and lands on midnight
        // two days on, not at 01:00.
        task.repeatInterval = 2L * 86400 + 3600;
        assertEquals(at(2023, Calendar.MARCH, 12, 0, 0, 0), AppUtils2.advanceDueDate(task, utc()));
        assertEquals(at(2023, Calendar.MARCH, 12, 0, 0, 0), task.dueDate);
    }

}

/*
 * Covers the AppUtils helpers whose results other code branches on: value lookup in enum arrays,
 * HSV conversion, time zone offset, file-name sanitising, input checks and alarm scheduling. setUp
 * pins the JVM default zone to one with daylight saving and tearDown restores it, so the offset
 * and alarm expectations hold on any machine.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import co.caldeto.todo.receiver.DueDateReceiver;
import model.RepeatType;
import model.ThemeMode;
import settings.AppSettings;

/**
 * The rules in AppUtils that other code branches on: enum lookup, colour arrays, time zone offset,
 * file names, input checks and reminder alarms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    /**
     * The default zone is JVM-wide, so the previous one is saved here and put back in tearDown for
     * other tests.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        AppSettings.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void findByValueMatchesValueOrGivesNull() {
        assertSame(RepeatType.WEEKDAYS, AppUtils.findByValue(RepeatType.values(), RepeatType.WEEKDAYS.value()));
        assertSame(ThemeMode.DARK, AppUtils.findByValue(ThemeMode.values(), ThemeMode.DARK.value()));
        // The lookup compares against value(), so the constant's name does not match.
        assertNull(AppUtils.findByValue(RepeatType.values(), "WEEKDAYS"));
        assertNull(AppUtils.findByValue(RepeatType.values(), null));
    }

    @Test
    public void toHsvGivesAFreshArrayEachCall() {
        float[] red = AppUtils.toHsv(0xFFFF0000);
        assertArrayEquals(new float[]{0f, 1f, 1f}, red, 0.001f);
        // Changing one returned array must not affect the next call's result.
        red[2] = 0.5f;
        assertEquals(1f, AppUtils.toHsv(0xFFFF0000)[2], 0.001f);
    }

    @Test
    public void timeZoneOffsetFollowsDaylightSavingAtThatMoment() {
        // 3600000 ms is one hour in winter; the summer moment below is two hours, 7200000 ms.
        assertEquals(3600000, AppUtils.getTimeZoneOffset(new Date(1673784000000L))); // 2023-01-15
        assertEquals(7200000, AppUtils.getTimeZoneOffset(new Date(1689422400000L))); // 2023-07-15
    }

    @Test
    public void sanitizeNameKeepsLettersDigitsDotDashUnderscore() {
        // Slash, colon, space and question mark each become an underscore, while the hyphen,
        // underscore and dot are kept.
        assertEquals("Ma_n_Stra_e_1-2_x.png", AppUtils.sanitizeName("Ma/n:Stra e?1-2_x.png"));
        // Non-ASCII letters count as letters and are kept.
        assertEquals("Über_été", AppUtils.sanitizeName("Über*été"));
    }

    @Test
    public void inputChecks() {
        assertTrue(AppUtils.isNumber("-42"));
        assertFalse(AppUtils.isNumber("4.2"));
        // A 20-digit value overflows even a long and is rejected.
        assertFalse(AppUtils.isNumber("99999999999999999999"));
        // The empty string is not a number.
        assertFalse(AppUtils.isNumber(""));
        assertTrue(AppUtils.isValidRecovery("someone@example.org"));
        assertFalse(AppUtils.isValidRecovery("someone@"));
        assertFalse(AppUtils.isValidRecovery("someone example.org"));
        // The id query parameter is taken, stopping at the next ampersand; the second assertion
        // shows that a link with no id gives null.
        assertEquals("com.example.app",
                AppUtils.packageFromLink("https://play.google.com/store/apps/details?id=com.example.app&hl=en"));
        assertNull(AppUtils.packageFromLink("https://example.org/apps"));
    }

    /**
     * The time given is wall-clock time in UTC fields, like stored due dates; Long extras arrive as
     * long extras, as DueDateReceiver reads them; the same request code replaces the alarm.
     */
    @Test
    public void scheduleAlarmSetsOneReplaceableAlarmPerRequestCode() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        long wallClock = 1689422400000L;
        Map<String, Object> extras = new HashMap<>();
        extras.put("task", 7L);
        extras.put("reminder", 3L);
        // The first two calls share request code 3, so the second replaces the first; code 4 adds
        // a separate alarm. That leaves two alarms.
        AppUtils.scheduleAlarm(wallClock, DueDateReceiver.class, extras, 3);
        // The same map is changed in place, so both later calls send task 8.
        extras.put("task", 8L);
        AppUtils.scheduleAlarm(wallClock + 60000, DueDateReceiver.class, extras, 3);
        AppUtils.scheduleAlarm(wallClock, DueDateReceiver.class, extras, 4);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The later trigger belongs to the surviving code-3 alarm from the second call.
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0).triggerAtTime > scheduled.get(1).triggerAtTime
                ? scheduled.get(0) : scheduled.get(1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The wall-clock value is read as UTC fields and converted to the zone's instant by
        // subtracting the summer offset of 7200000 ms.
        assertEquals(wallClock + 60000 - 7200000, alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DueDateReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(8L, intent.getLongExtra("task", -1));
        assertEquals(3L, intent.getLongExtra("reminder", -1));
    }

}

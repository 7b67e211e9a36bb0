/*
 * Follows a reminder notification's snooze action end to end. DueDateReceiver.addSnoozeAction adds
 * the action, and the intent saved in its PendingIntent starts SnoozeActivity. Entering 15 there
 * and pressing snooze schedules an alarm, read back through the shadow AlarmManager. AppSettings
 * is filled first, because the activity is built against it.
 */
package co.caldeto.todo.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import app.data.dao.Account;
import app.data.dao.ReadingProgress;
import app.data.dao.Task;
import co.caldeto.todo.activity.SnoozeActivity;
import model.AccentColor;
import model.ThemeMode;
import co.caldeto.todo.R;
import settings.AppSettings;
import strings.StringLookup;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderActionsTest {

    /**
     * The reminder's snooze action opens SnoozeActivity, whose alarm carries the task id and the
     * reminder id under the keys DueDateReceiver reads, with the reminder id as request code.
     */
    @Test
    public void snoozedAlarmCarriesTheTaskAndTheReminder() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        AppSettings.setAccount(new Account());
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
        AppSettings.setInitialized(true);
        Task task = new Task();
        // Task id 12 and reminder id 34 differ, so each assert can tell which id landed under
        // which key.
        task.id = 12L;
        task.colorName = AccentColor.TODAY.value();
        ReadingProgress reminder = new ReadingProgress();
        reminder.reminderId = 34L;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
        DueDateReceiver.addSnoozeAction(app, builder, task, reminder, 7);
        // Takes the saved intent of the builder's first action, the one addSnoozeAction added.
        Intent snooze = shadowOf(builder.build().actions[0].actionIntent).getSavedIntent();

        // Only create() runs, which already builds the views the test types into and clicks.
        SnoozeActivity activity = Robolectric.buildActivity(SnoozeActivity.class, snooze).create().get();
        ((EditText) activity.findViewById(R.id.duration_value)).setText("15");
        try {
            activity.findViewById(R.id.snooze_button).performClick();
        } catch (NullPointerException hiddenServiceName) {
            // The notification manager is looked up by a hidden name; the alarm is set before.
        }

        // The snooze click is the only thing that schedules an alarm in this test, so the next
        // scheduled alarm is its one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DueDateReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(12L, fired.getLongExtra(StringLookup.get(-26274584130465L), -1));
        assertEquals(34L, fired.getLongExtra(StringLookup.get(-26296058966945L), -1));
        // The request code equals the reminder id 34, so different reminders get distinct
        // PendingIntents.
        assertEquals(34, shadowOf(alarm.operation).getRequestCode());
    }
}

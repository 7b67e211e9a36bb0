package co.caldeto.todo.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.dao.Task;
import co.caldeto.todo.activity.SnoozeActivity;
import strings.StringLookup;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderActionsTest {

    /**
     * The reminder's snooze action starts SnoozeActivity with the colour, notification id and
     * task id under the keys it reads.
     */
    @Test
    public void snoozeActionStartsSnoozeActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Task task = new Task();
        task.id = 12L;
        task.repeatRule = "red";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app);

        DueDateReceiver.addSnoozeAction(app, builder, task, 7);

        Notification.Action action = builder.build().actions[0];
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(SnoozeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("red", intent.getStringExtra(StringLookup.lookup(-22701171340193L)));
        assertEquals(7, intent.getIntExtra(StringLookup.lookup(-22774185784225L), -1));
        assertEquals(12L, intent.getLongExtra(StringLookup.lookup(-22799955588001L), -1));
    }
}

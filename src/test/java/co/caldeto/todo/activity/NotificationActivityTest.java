/*
 * Checks the round trip of choosing a reminder sound. NotificationActivity is built but not
 * created, a reminder is handed to it directly, and the result of pickSound is fed back through
 * the shadow to see where it lands.
 */
package co.caldeto.todo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.data.dao.ReadingProgress;
import strings.StringLookup;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationActivityTest {

    /**
     * The sound row opens RingtoneActivity on the reminder's sound, and the chosen sound is
     * kept in the reminder, where DueDateReceiver reads it.
     */
    @Test
    public void soundRowStoresTheChosenSound() {
        // No lifecycle method runs, so the reminder field has to be set by hand before pickSound.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).get();
        activity.reminder = new ReadingProgress();
        activity.reminder.soundUri = "content://old";

        activity.pickSound();

        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RingtoneActivity.class.getName(), started.getComponent().getClassName());
        // The current sound goes out under one StringLookup key, and the chosen one comes back
        // under another.
        assertEquals("content://old", started.getStringExtra(StringLookup.get(-839787803553L)));
        // receiveResult matches the started intent to its request code and delivers the result to
        // the activity's onActivityResult.
        shadow.receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(StringLookup.get(-2403155899297L), "content://new"));
        assertEquals("content://new", activity.reminder.soundUri);
    }
}

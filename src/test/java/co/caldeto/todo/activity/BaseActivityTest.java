/*
 * Uses SynchronizationActivity as a sample screen to check the lock gate that runs when a screen
 * is created. screen puts AppSettings into an initialized, PIN-locked state and returns a
 * controller that has not been created yet, so each case can adjust the shadow before create runs
 * the gate. tearDown clears the lock type and the initialized flag so other tests do not start
 * locked.
 */
package co.caldeto.todo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import model.LockType;
import model.ThemeMode;
import settings.AppSettings;

/**
 * The lock gate: while locked, a screen hands over to the lock screen wherever it was opened
 * from, unless the lock screen itself opened it for result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    @After
    public void tearDown() {
        AppSettings.setLockType(null);
        AppSettings.setInitialized(false);
    }

    private ActivityController<SynchronizationActivity> screen() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setInitialized(true);
        AppSettings.setLockType(LockType.PIN);
        return Robolectric.buildActivity(SynchronizationActivity.class);
    }

    @Test
    public void lockedScreensGoToTheLockScreenUnlessItCalledThem() {
        ActivityController<SynchronizationActivity> outside = screen();
        // Marking the activity as not the task root covers a screen opened on top of others, not
        // only one started fresh.
        shadowOf(outside.get()).setIsTaskRoot(false);
        SynchronizationActivity gated = outside.create().get();
        assertTrue(gated.isFinishing());
        // The gate has to do both things: finish the screen and start LockScreenActivity.
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(gated).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SynchronizationActivity> fromLock = screen();
        // A calling activity exists only for a start for result, so this is the case where the
        // lock screen opened the screen for result.
        shadowOf(fromLock.get()).setCallingActivity(new ComponentName(fromLock.get(), LockScreenActivity.class));
        assertFalse(fromLock.create().get().isFinishing());
    }
}

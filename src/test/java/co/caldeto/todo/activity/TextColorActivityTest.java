/*
 * Opens TextColorActivity with Color.RED under one StringLookup key and presses OK without
 * touching the picker. It then expects RESULT_OK and the same red back under a second key.
 */
package co.caldeto.todo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import co.caldeto.todo.R;
import model.ThemeMode;
import settings.AppSettings;
import strings.StringLookup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The text colour screen shows the given colour in its picker, and OK returns the picker's colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextColorActivityTest {

    @After
    public void tearDown() {
        // Clears the static initialized flag that the test sets, so later tests in the same
        // process start uninitialized.
        AppSettings.setInitialized(false);
    }

    @Test
    public void okReturnsThePickedColour() {
        AppSettings.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setInitialized(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TextColorActivity.class)
                .putExtra(StringLookup.get(-13905078317985L), Color.RED);
        TextColorActivity activity = Robolectric.buildActivity(TextColorActivity.class, start).setup().get();

        activity.findViewById(R.id.ok_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default 0 cannot equal Color.RED, so a missing extra fails as well.
        assertEquals(Color.RED, shadowOf(activity).getResultIntent().getIntExtra(StringLookup.get(-23684718850977L), 0));
    }
}

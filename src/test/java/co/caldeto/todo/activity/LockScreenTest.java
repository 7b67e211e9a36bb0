/*
 * Opens LockScreenActivity for a fingerprint lock and checks that the passcode field stays hidden.
 * Before setup, the test gives AppSettings a light-theme account and replaces AppUtils2's static
 * securePrefs with a plain SharedPreferences. tearDown resets that field and the lock settings so
 * later tests see neither.
 */
package co.caldeto.todo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.data.dao.Account;
import app.util.AppUtils2;
import model.AccentColor;
import model.LockType;
import model.ThemeMode;
import settings.AppSettings;
import strings.StringLookup;

/**
 * The fingerprint lock screen opens in the light theme. Robolectric has no AndroidKeyStore, so
 * the secure preferences that the screen reads are plain ones here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenTest {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AppUtils2.class, "securePrefs", null);
        AppSettings.setLockType(null);
        AppSettings.setInitialized(false);
    }

    @Test
    public void fingerprintLockOpensInTheLightTheme() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        Account account = new Account();
        // The account's own theme field is set as well as the global theme mode, so both say
        // light.
        account.theme = ThemeMode.LIGHT.value();
        AppSettings.setAccount(account);
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
        AppSettings.setInitialized(true);
        AppSettings.setLockType(LockType.FINGERPRINT);
        ReflectionHelpers.setStaticField(AppUtils2.class, "securePrefs", app.getSharedPreferences("secure", 0));
        // The intent carries MainActivity's class name under a key from StringLookup.
        Intent intent = new Intent().putExtra(StringLookup.get(-2523414983585L), MainActivity.class.getName());

        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        // The field must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, screen.passcodeInput.getVisibility());
    }
}

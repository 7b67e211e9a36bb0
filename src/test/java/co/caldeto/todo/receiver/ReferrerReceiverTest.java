/*
 * Calls ReferrerReceiver.onReceive twice on one receiver, first with a real referrer and then with
 * a whitespace-only one under the same key. It then reads the default shared preferences, where
 * AppSettings.setContext points the receiver.
 */
package co.caldeto.todo.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import settings.AppSettings;
import strings.StringLookup;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferrerReceiverTest {

    /**
     * The install referrer is stored while the app is not activated; a blank one keeps the last.
     */
    @Test
    public void storesTheLastNonBlankReferrer() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ReferrerReceiver receiver = new ReferrerReceiver();

        receiver.onReceive(app, new Intent().putExtra(StringLookup.get(-26729850663841L), "utm_source=shop"));
        receiver.onReceive(app, new Intent().putExtra(StringLookup.get(-26729850663841L), "  "));

        // The blank second value must not overwrite the first. The null default makes a missing
        // entry fail too.
        assertEquals("utm_source=shop", prefs.getString(StringLookup.get(-26768505369505L), null));
    }
}

package crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import app.util.AppUtils;
import settings.AppSettings;

/**
 * The lock password: LockActivity stores AppUtils.hashPassword in AppSettings, LockScreenActivity
 * checks an entered password against it with Hasher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HasherTest {

    private static boolean unlocks(String entered) {
        return Hasher.instance().derive(AppSettings.getPassword())
                .hash(entered.getBytes(StandardCharsets.UTF_8)).matches();
    }

    @Test
    public void storedHashMatchesOnlyTheSamePassword() {
        AppSettings.setPassword(AppUtils.hashPassword("Pässwort 1"));
        assertTrue(unlocks("Pässwort 1"));
        assertFalse(unlocks("Pässwort 2"));
        assertFalse(unlocks(""));
    }

    @Test
    public void eachStoredHashHasItsOwnSalt() {
        String first = AppUtils.hashPassword("1234");
        assertNotEquals(first, AppUtils.hashPassword("1234"));
        AppSettings.setPassword(first);
        assertTrue(unlocks("1234"));
    }

}

/*
 * Round-trips passwords through Hasher the way the helpers do. create turns UTF-8 bytes into a
 * stored string. derive rebuilds a hasher from that stored string, and hashing an entered password
 * with it reports through matches whether it fits. AppSettings holds the single hash that unlocks
 * checks.
 */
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

import settings.AppSettings;

/**
 * The lock password: LockActivity stores a Hasher hash in AppSettings (through AppUtils.hashPassword,
 * whose charset is a hidden string), LockScreenActivity checks an entered password against it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HasherTest {

    private static String stored(String password) {
        return Hasher.instance().create(password.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean unlocks(String entered) {
        return Hasher.instance().derive(AppSettings.getPasswordHash())
                .hash(entered.getBytes(StandardCharsets.UTF_8)).matches();
    }

    @Test
    public void storedHashMatchesOnlyTheSamePassword() {
        AppSettings.setPasswordHash(stored("Pässwort 1"));
        assertTrue(unlocks("Pässwort 1"));
        assertFalse(unlocks("Pässwort 2"));
        // An empty entry fails too, not only a different password.
        assertFalse(unlocks(""));
    }

    @Test
    public void eachStoredHashHasItsOwnSalt() {
        String first = stored("1234");
        // Two hashes of the same password differ, yet the first still unlocks. So derive takes its
        // salt from the stored string.
        assertNotEquals(first, stored("1234"));
        AppSettings.setPasswordHash(first);
        assertTrue(unlocks("1234"));
    }

}

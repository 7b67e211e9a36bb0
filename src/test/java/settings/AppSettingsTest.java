/*
 * Checks AppSettings' static state: how getAccentColor chooses between a custom accent and the
 * account row, and that getAdQueues keeps a first-in, first-out queue for every AdPlacement. Every
 * test reaches the same static fields, so reset() clears accent and account after each test, and
 * the queue test empties what it filled.
 */
package settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.data.dao.Account;

import com.google.android.gms.ads.nativead.NativeAd;

import model.AccentColor;
import model.AdPlacement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSettingsTest {

    @After
    public void reset() {
        AppSettings.setCustomAccent(null);
        AppSettings.setAccent(null);
        AppSettings.setAccount(null);
    }

    /**
     * Receivers set only the settings row and then use getAccentColor() as never null: the row's
     * accent (DEFAULT when unknown) unless a custom accent is set.
     */
    @Test
    public void customAccentWinsOverTheRowAccent() {
        Account account = new Account();
        account.accentColor = AccentColor.GRAY.value();
        AppSettings.setAccount(account);
        assertSame(AccentColor.GRAY, AppSettings.getAccentColor());
        AppSettings.setCustomAccent(AccentColor.PEARL);
        assertSame(AccentColor.PEARL, AppSettings.getAccentColor());

        AppSettings.setCustomAccent(null);
        AppSettings.setAccent(null);
        // The row is changed after setAccount, so this relies on AppSettings reading the same
        // Account object; the test takes "gone" to match no AccentColor value, so DEFAULT is
        // expected.
        account.accentColor = "gone";
        assertSame(AccentColor.DEFAULT, AppSettings.getAccentColor());
    }

    /** The ad code takes get(placement) without a null check and serves the oldest ad first. */
    @Test
    public void everyPlacementHasAnOldestFirstQueue() {
        for (AdPlacement placement : AdPlacement.values()) {
            Queue<CachedAd> queue = AppSettings.getAdQueues().get(placement);
            assertNotNull(queue);
            assertTrue(queue.isEmpty());
            // The cast picks the CachedAd constructor that takes a NativeAd for the null argument.
            CachedAd older = new CachedAd((NativeAd) null, 1L);
            queue.offer(older);
            queue.offer(new CachedAd((NativeAd) null, 2L));
            // poll returns the ad offered first, the 1L one, ahead of the 2L one.
            assertSame(older, queue.poll());
            // reset() leaves the queues alone, so they are emptied here for later tests.
            queue.clear();
        }
    }
}

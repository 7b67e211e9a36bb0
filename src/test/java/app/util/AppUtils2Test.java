/*
 * Checks AppUtils2's mapping from priority numbers to ColorTag, the accent variants chosen per
 * theme mode, and the guard that keeps a second ad-loading chain from starting. The colour checks
 * compare whole ints where a variant is another accent, and HSV components with a tolerance where
 * a colour is scaled.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import model.AccentColor;
import model.AdPlacement;
import model.ColorTag;
import model.ThemeMode;
import settings.AppSettings;

/**
 * Priority tags by value and the theme variants of accent colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtils2Test {

    @Test
    public void findRangeByValueTakesTheHighestTagReached() {
        // Null, zero and negative values give no tag; 1, 2 and 3 map to LOW, MEDIUM and HIGH, and
        // anything above 3 (9 here) stays HIGH.
        assertNull(AppUtils2.findRangeByValue(null));
        assertNull(AppUtils2.findRangeByValue(0));
        assertNull(AppUtils2.findRangeByValue(-1));
        assertSame(ColorTag.LOW, AppUtils2.findRangeByValue(1));
        assertSame(ColorTag.MEDIUM, AppUtils2.findRangeByValue(2));
        assertSame(ColorTag.HIGH, AppUtils2.findRangeByValue(3));
        assertSame(ColorTag.HIGH, AppUtils2.findRangeByValue(9));
    }

    @Test
    public void colorVariantReplacesSomeAccentsAndScalesTheOthers() {
        // Some accents are swapped for a different accent outright rather than being scaled.
        assertEquals(AccentColor.SILVER.getColor(), AppUtils2.getColorVariant(AccentColor.BLACK, ThemeMode.DARK));
        assertEquals(AccentColor.GRAY.getColor(), AppUtils2.getColorVariant(AccentColor.SILVER, ThemeMode.DARK));
        assertEquals(AccentColor.PEARL.getColor(), AppUtils2.getColorVariant(AccentColor.WHITE, ThemeMode.LIGHT));
        // 0x21 * 1.4 rounds to 0x2E; grey keeps no saturation.
        assertEquals(0xFF2E2E2E, AppUtils2.getColorVariant(AccentColor.NEAR_BLACK, ThemeMode.LIGHT));
        // On the black theme the default accent comes back unchanged.
        assertEquals(AccentColor.DEFAULT.getColor(), AppUtils2.getColorVariant(AccentColor.DEFAULT, ThemeMode.BLACK));
        // A pale accent on the dark theme keeps more saturation than a strong one.
        float[] pale = AppUtils.toHsv(AppUtils2.getColorVariant(AccentColor.PEARL, ThemeMode.DARK));
        float[] strong = AppUtils.toHsv(AppUtils2.getColorVariant(AccentColor.DEFAULT, ThemeMode.DARK));
        assertEquals(0f, pale[1], 0.01f);
        assertEquals(1f, pale[2], 0.01f);
        // Strong accents keep only 0.36 of their saturation: for example, saturation 1.0 becomes
        // 0.36, at full brightness.
        assertEquals(AppUtils.toHsv(AccentColor.DEFAULT.getColor())[1] * 0.36f, strong[1], 0.01f);
        assertEquals(1f, strong[2], 0.01f);
    }

    @Test
    public void colorForThemeDarkensOnLightAndKeepsOtherwise() {
        // A null accent gives 0.
        assertEquals(0, AppUtils2.colorForTheme(null, ThemeMode.LIGHT));
        float[] accent = AppUtils.toHsv(AccentColor.TODAY.getColor());
        // On the light theme the hue stays within one degree, saturation is multiplied by 0.9 and
        // value by 0.7; for example, value 1.0 becomes 0.7.
        float[] light = AppUtils.toHsv(AppUtils2.colorForTheme(AccentColor.TODAY, ThemeMode.LIGHT));
        assertEquals(accent[0], light[0], 1f);
        assertEquals(accent[1] * 0.9f, light[1], 0.01f);
        assertEquals(accent[2] * 0.7f, light[2], 0.01f);
        // On the black theme the accent is returned as is.
        assertEquals(AccentColor.TODAY.getColor(), AppUtils2.colorForTheme(AccentColor.TODAY, ThemeMode.BLACK));
    }

    /** While a placement's load chain runs no second one starts; a chain that ends clears the flag. */
    @Test
    public void adLoadsWaitForTheRunningChain() {
        AppSettings.setContext(RuntimeEnvironment.getApplication());
        View root = new View(Robolectric.buildActivity(Activity.class).get());
        AdPlacement placement = AdPlacement.values()[0];
        // adStates is static and shared by every caller; setting it to true makes a chain look as
        // if it is already running.
        AppUtils2.adStates.get(placement).set(true);
        // A chain started here would fail its five loads at once (no ad SDK) and clear the flag.
        AppUtils2.loadAds(placement, root);
        // The flag is still set, so loadAds returned without starting a chain of its own.
        assertTrue(AppUtils2.adStates.get(placement).get());
        AppUtils2.adStates.get(placement).set(false);
        AppUtils2.loadAds(placement, root);
        // With the flag cleared, loadAds starts a chain; the chain fails at once and clears the
        // flag, leaving it false for later tests.
        assertFalse(AppUtils2.adStates.get(placement).get());
    }
}

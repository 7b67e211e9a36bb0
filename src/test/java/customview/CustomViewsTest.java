/*
 * Builds custom views on a light-theme context and switches the AppSettings theme mode and custom
 * accent just before each constructor runs. It then inspects the tint on their state-list
 * drawables, either child by index through AppUtils2.getChildDrawable or the current drawable
 * after setState.
 */
package customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ContextThemeWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.dao.Account;
import app.util.AppUtils2;
import co.caldeto.todo.R;
import model.AccentColor;
import model.ThemeMode;
import settings.AppSettings;

/**
 * Accents that would vanish on the theme's background are swapped for a visible one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {

    private Context context;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        AppSettings.setAccount(new Account());
        AppSettings.setAccent(AccentColor.DEFAULT);
        AppSettings.setCustomAccent(null);
        // The wrapper supplies styles and colour resources such as RADIO_TINT_DARK. The mode the
        // views follow is the one set in AppSettings per test.
        context = new ContextThemeWrapper(app, R.style.ThemeLight);
    }

    private static PorterDuffColorFilter tint(int color) {
        // PorterDuffColorFilter compares by colour and mode, so an equal filter built here matches
        // the one the view set.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private MyRadioButton radio(ThemeMode mode, AccentColor custom) {
        AppSettings.setThemeMode(mode);
        AppSettings.setCustomAccent(custom);
        return new MyRadioButton(context, null);
    }

    @Test
    public void radioButtonSwapsNearBlackOnDarkAndSnowOnLight() {
        // Child 0 takes the accent, swapped to SNOW because NEAR_BLACK would vanish on dark. Child
        // 1 takes the theme's fixed radio tint.
        StateListDrawable dark = (StateListDrawable) radio(ThemeMode.DARK, AccentColor.NEAR_BLACK).getButtonDrawable();
        assertEquals(tint(AccentColor.SNOW.getColor()), AppUtils2.getChildDrawable(dark, 0).getColorFilter());
        assertEquals(tint(context.getColor(R.color.RADIO_TINT_DARK)), AppUtils2.getChildDrawable(dark, 1).getColorFilter());

        StateListDrawable light = (StateListDrawable) radio(ThemeMode.LIGHT, AccentColor.SNOW).getButtonDrawable();
        assertEquals(tint(AccentColor.NEAR_BLACK.getColor()), AppUtils2.getChildDrawable(light, 0).getColorFilter());
        assertEquals(tint(context.getColor(R.color.RADIO_TINT_LIGHT)), AppUtils2.getChildDrawable(light, 1).getColorFilter());
    }

    private int buttonAccent(ThemeMode mode, AccentColor custom) {
        AppSettings.setThemeMode(mode);
        AppSettings.setCustomAccent(custom);
        // row_background is passed as the android:background attribute and is the drawable the
        // button recolours.
        ColoredButton button = new ColoredButton(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@drawable/row_background").build());
        GradientDrawable accent = (GradientDrawable) AppUtils2.getChildDrawable(
                (StateListDrawable) button.getBackground(), 2);
        return accent.getColor().getDefaultColor();
    }

    @Test
    public void coloredButtonSwapsDarkAccentsOnDarkAndPaleOnesOnLight() {
        // CHARCOAL becomes GRAY on dark, and IVORY becomes PEARL on light. IVORY on dark is kept,
        // so the swap depends on both the accent and the mode.
        assertEquals(AccentColor.GRAY.getColor(), buttonAccent(ThemeMode.DARK, AccentColor.CHARCOAL));
        assertEquals(AccentColor.PEARL.getColor(), buttonAccent(ThemeMode.LIGHT, AccentColor.IVORY));
        assertEquals(AccentColor.IVORY.getColor(), buttonAccent(ThemeMode.DARK, AccentColor.IVORY));
    }

    @Test
    public void spinnerTintsItsBackgroundWithTheAccentOnlyWhilePressedOrFocused() {
        AppSettings.setThemeMode(ThemeMode.DARK);
        AppSettings.setCustomAccent(AccentColor.TODAY);
        StateListDrawable background = (StateListDrawable) new MySpinner(context, null).getBackground();
        // Enabled plus pressed selects a state drawable tinted with TODAY. Enabled alone falls to
        // a drawable with no filter.
        background.setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertEquals(tint(AccentColor.TODAY.getColor()), background.getCurrent().getColorFilter());
        background.setState(new int[] {android.R.attr.state_enabled});
        assertNull(background.getCurrent().getColorFilter());
    }
}

/*
 * Binds rows of four choice adapters and checks which row is checked, its text and text colour,
 * and what a tap reports. setUp installs static AppSettings state (context, account, accent,
 * typeface) before each test, and each test may then set a theme mode. Rows are inflated with a
 * light-themed inflater and bound through each adapter's own view-holder class. Taps go to one
 * shared listener that appends to picked, so assertions on picked reflect click order.
 */
package app.tasks.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.dao.Account;
import app.util.AppUtils2;
import callback.SelectionListener;
import co.caldeto.todo.R;
import model.AccentColor;
import model.ColorTag;
import model.ListMode;
import model.ThemeMode;
import settings.AppSettings;

/**
 * The choice adapters check the stored choice, colour rows by theme and report a tapped row.
 * Their own inflater is looked up by a hidden service name (null at run time), so the rows are
 * inflated here and bound through the adapters' view holders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoiceAdaptersTest {

    private Context context;
    private FrameLayout parent;
    private Account settings;
    /**
     * Every value handed to the listener is appended in order; JUnit builds a new instance per
     * test, so the list starts empty each time.
     */
    private final List<Object> picked = new ArrayList<>();
    private final SelectionListener<Object> listener = picked::add;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        // Kept in a field so a test can change the account's colours after it has been installed.
        settings = new Account();
        AppSettings.setAccount(settings);
        AppSettings.setAccent(AccentColor.DEFAULT);
        AppSettings.setTypeface(null);
        // Layouts resolve their theme attributes against the light theme through this wrapper.
        context = new ContextThemeWrapper(app, R.style.ThemeLight);
        parent = new FrameLayout(context);
    }

    private View row(int layout) {
        // attachToRoot is false: the parent only supplies layout params, and the row is never
        // added to it.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    private static RadioButton radio(View row) {
        return row.findViewById(R.id.radio);
    }

    @Test
    public void singleChoiceChecksTheTagAndReportsTheTappedOneOrNull() {
        AppSettings.setThemeMode(ThemeMode.DARK);
        // The null element stands for "no tag" and must be reportable; HIGH is the current choice,
        // so position 1 starts checked.
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(Arrays.asList(null, ColorTag.HIGH, ColorTag.LOW),
                listener, ColorTag.HIGH, context);
        View[] rows = new View[3];
        SingleChoiceAdapter.SingleChoiceViewHolder[] holders = new SingleChoiceAdapter.SingleChoiceViewHolder[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = row(R.layout.radio_item);
            holders[i] = new SingleChoiceAdapter.SingleChoiceViewHolder(rows[i]);
            adapter.onBindViewHolder(holders[i], i);
        }
        assertFalse(radio(rows[0]).isChecked());
        assertTrue(radio(rows[1]).isChecked());
        // The null row shows the no_color string in the dark theme's text colour, while a tag row
        // is coloured with its own tag colour.
        assertEquals(context.getString(R.string.no_color), radio(rows[0]).getText().toString());
        assertEquals(context.getColor(R.color.dark_text), radio(rows[0]).getCurrentTextColor());
        assertEquals(ColorTag.LOW.getColor(), radio(rows[2]).getCurrentTextColor());

        // Tapping LOW and then the null row yields LOW followed by null, so a null choice is
        // passed on rather than skipped.
        rows[2].performClick();
        rows[0].performClick();
        assertEquals(Arrays.asList(ColorTag.LOW, null), picked);
        // Rebinding row 0 after the tap shows that the adapter's current choice moved to the null
        // entry.
        adapter.onBindViewHolder(holders[0], 0);
        assertTrue(radio(rows[0]).isChecked());
    }

    @Test
    public void radioListMatchesANullValueAndReportsTheRowValue() {
        // LinkedHashMap keeps insertion order, so position 0 is Serif and position 1 is Default.
        // Keys are shown as labels, and values are what gets reported.
        LinkedHashMap<String, String> fonts = new LinkedHashMap<>();
        fonts.put("Serif", "serif");
        fonts.put("Default", null);
        // A current value of null matches the row whose value is null, which is why the second row
        // is checked.
        RadioListAdapter adapter = new RadioListAdapter(fonts, listener, null, ThemeMode.LIGHT, context);
        View first = row(R.layout.radio_item);
        View second = row(R.layout.radio_item);
        adapter.onBindViewHolder(new RadioListAdapter.RadioViewHolder(first), 0);
        adapter.onBindViewHolder(new RadioListAdapter.RadioViewHolder(second), 1);
        assertFalse(radio(first).isChecked());
        assertTrue(radio(second).isChecked());
        assertEquals("Serif", radio(first).getText().toString());
        assertEquals(context.getColor(R.color.light_text), radio(first).getCurrentTextColor());

        first.performClick();
        second.performClick();
        // Map values are reported, including the null one, never the labels.
        assertEquals(Arrays.asList("serif", null), picked);
    }

    @Test
    public void objectChoiceTakesTheThemeTintOverTheModeColour() {
        AppSettings.setThemeMode(ThemeMode.DARK);
        // An opaque green stored on the account for the dark theme must win over the dark theme's
        // default text colour.
        settings.darkColor = 0xFF00FF00;
        ObjectChoiceAdapter adapter = new ObjectChoiceAdapter(Arrays.asList(ListMode.TITLE, ListMode.PRIORITY),
                listener, ListMode.PRIORITY, ThemeMode.DARK, context);
        View first = row(R.layout.radio_item);
        View second = row(R.layout.radio_item);
        adapter.onBindViewHolder(new ObjectChoiceAdapter.ObjectChoiceViewHolder(first), 0);
        adapter.onBindViewHolder(new ObjectChoiceAdapter.ObjectChoiceViewHolder(second), 1);
        assertFalse(radio(first).isChecked());
        assertTrue(radio(second).isChecked());
        assertEquals(0xFF00FF00, radio(first).getCurrentTextColor());
        assertEquals(ListMode.TITLE.toString(), radio(first).getText().toString());

        first.performClick();
        assertEquals(Arrays.asList(ListMode.TITLE), picked);
    }

    @Test
    public void themedListColoursTextAndRowBackgroundByTheme() {
        // ThemedListAdapter works through getView, and the freshly inflated row is passed as the
        // view to recycle.
        ThemedListAdapter adapter = new ThemedListAdapter(Arrays.asList("5", "10"), ThemeMode.DARK, context);
        View recycled = row(R.layout.list_item);
        View view = adapter.getView(1, recycled, parent);
        TextView text = view.findViewById(R.id.list_content);
        assertEquals("10", text.getText().toString());
        assertEquals(context.getColor(R.color.dark_text), text.getCurrentTextColor());
        // Child 3 of the row's state-list background is the drawable whose fill must be the dark
        // background colour.
        GradientDrawable background = (GradientDrawable) AppUtils2.getChildDrawable(
                (StateListDrawable) view.getBackground(), 3);
        assertEquals(context.getColor(R.color.dark_background), background.getColor().getDefaultColor());
    }
}

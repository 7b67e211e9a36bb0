/*
 * Checks which fill colour CheckBoxDrawable's state list shows for checked, unchecked and
 * checked-and-pressed states, selecting each state and reading the current child's fill.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import model.AccentColor;

/**
 * Check box buttons tell checked from unchecked by their fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckBoxDrawableTest {

    /**
     * setState picks the first child whose state set matches, and that child's GradientDrawable
     * fill is returned.
     */
    private static int fill(StateListDrawable drawable, int... state) {
        drawable.setState(state);
        return ((GradientDrawable) drawable.getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void accentBoxIsFilledOnlyWhenChecked() {
        CheckBoxDrawable box = new CheckBoxDrawable(RuntimeEnvironment.getApplication(), AccentColor.TODAY);
        assertEquals(AccentColor.TODAY.getColor(), fill(box, android.R.attr.state_checked));
        // With an empty state the box shows a transparent fill.
        assertEquals(Color.TRANSPARENT, fill(box));
        // Adding the pressed state does not change the checked fill.
        assertEquals(AccentColor.TODAY.getColor(), fill(box, android.R.attr.state_checked, android.R.attr.state_pressed));
    }

}

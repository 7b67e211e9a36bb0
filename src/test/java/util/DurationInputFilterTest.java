/*
 * Puts DurationInputFilter on an EditText, makes good and bad edits, and checks the text after
 * each one.
 */
package util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The snooze duration field, filtered as SnoozeActivity sets it up, holds only what
 * Integer.valueOf accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DurationInputFilterTest {

    @Test
    public void fieldKeepsOnlyDigitsWithinIntRange() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setFilters(new InputFilter[]{new DurationInputFilter()});
        input.append("15");
        // Appends pass through the filter as well; a letter or a minus sign is refused and leaves
        // 15 as it was.
        input.append("m");
        input.append("-");
        assertEquals("15", input.getText().toString());
        // Inserted in front, the text would read 9999999915, which is above 2147483647, so the
        // whole insert is refused and 15 stays.
        input.getText().insert(0, "99999999");
        assertEquals("15", input.getText().toString());
        input.getText().delete(0, 2);
        assertEquals("", input.getText().toString());
        // 2147483647 is Integer.MAX_VALUE, the top of the int range, and it is kept whole.
        input.append("2147483647");
        assertEquals("2147483647", input.getText().toString());
    }

}

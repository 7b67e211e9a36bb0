/*
 * Builds a resumed Activity, shows a Dismissible over it and checks that one click on its content
 * view hides it again.
 */
package overlay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hint overlay shows over the activity and goes away when touched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DismissibleTest {

    @Test
    public void showsUntilTouched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dismissible overlay = new Dismissible(activity);
        overlay.show();
        assertTrue(overlay.isShowing());
        // performClick calls the view's click listener directly, with no touch event, before it
        // returns.
        overlay.getContentView().performClick();
        assertFalse(overlay.isShowing());
    }

}

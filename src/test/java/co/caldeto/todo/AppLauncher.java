package co.caldeto.todo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the README says: Robolectric creates the manifest's application, then the
 * launcher activity; prints what the screen shows, or the exception that stopped it. It is a
 * start command, not a test (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        try {
            Application application = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + application.getClass().getName());
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            System.out.println("Launcher: " + launch.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            print(activity.getWindow().getDecorView(), "");
        } catch (Throwable e) {
            System.out.println("Stopped by:");
            e.printStackTrace(System.out);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

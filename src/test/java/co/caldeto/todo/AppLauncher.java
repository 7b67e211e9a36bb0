/*
 * Boots the app inside Robolectric and dumps the first screen to standard output. start reads the
 * merged manifest to find the real application class. It builds that class, attaches it to the
 * base context of Robolectric's plain application and calls onCreate. It then resolves the
 * launcher intent and takes that activity through setup. print walks the decor view tree depth
 * first. Every Throwable is caught and printed, including those from reflection and class loading,
 * so the run itself never fails.
 */
package co.caldeto.todo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Properties;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;

/**
 * Starts the app as the README says: Robolectric creates the manifest's application, then the
 * launcher activity; prints what the screen shows, or the exception that stopped it. It is a
 * start command, not a test (its name keeps it out of the test run). The manifest's application
 * is created here rather than by Robolectric, so that an exception in its start is printed too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLauncher {

    @Test
    public void start() {
        try {
            // Robolectric's own application supplies the base context and the package manager; the
            // manifest's application only receives that context.
            Application application = RuntimeEnvironment.getApplication();
            String name = manifestApplication();
            System.out.println("Application: " + name);
            Application app = Class.forName(name).asSubclass(Application.class).getDeclaredConstructor().newInstance();
            // attach is not public framework API, so it is called by reflection; without it the
            // new application would have no base context when onCreate runs.
            ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                    ClassParameter.from(android.content.Context.class, application.getBaseContext()));
            app.onCreate();
            // getLaunchIntentForPackage returns null when no launcher activity is declared; the
            // next line then throws a NullPointerException, which the catch prints.
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            System.out.println("Launcher: " + launch.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, postCreate, resume and visible, so
            // the whole view tree exists before it is printed.
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            print(activity.getWindow().getDecorView(), "");
        } catch (Throwable e) {
            System.out.println("Stopped by:");
            e.printStackTrace(System.out);
        }
    }

    /** The application class that the manifest names (Robolectric's own is plain here). */
    private static String manifestApplication() throws Exception {
        Properties config = new Properties();
        // The Android Gradle plugin generates this properties resource for unit tests, and it
        // holds the path of the merged manifest.
        config.load(AppLauncher.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        // The default DocumentBuilderFactory is not namespace aware, so "android:name" below
        // matches the literal attribute name.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest"))).getDocumentElement();
        // Without an application element, item(0) is null and the cast call throws; a missing
        // android:name gives "", and Class.forName then fails in start.
        String name = ((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:name");
        // A leading dot is relative to the package: ".App" in package "co.x" becomes "co.x.App".
        return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry make getResourceEntryName throw; the raw number is
                // printed instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

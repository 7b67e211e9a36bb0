/*
 * Inflates the app's layouts and loads its drawables under the light theme, and checks the
 * concrete view and drawable types that the app's code casts or recolours. setUp fills AppSettings
 * with a blank account, the light theme and the default accent, and wraps the application in
 * ThemeLight so that theme attributes in the layouts resolve. inflate uses a FrameLayout only for
 * layout params. everyLayoutInflates finds layouts by reflection over R.layout; the other tests
 * name specific ids.
 */
package co.caldeto.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.dao.Account;
import app.util.AppUtils2;
import model.AccentColor;
import model.DetailRow;
import model.ThemeMode;
import settings.AppSettings;

/**
 * Every layout of the app inflates, and the views and drawables the code casts have the class it
 * casts them to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    private Context context;
    private FrameLayout parent;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Settings are filled before any inflation, so anything that reads AppSettings while a
        // layout is built finds an account, a theme and an accent.
        AppSettings.setContext(app);
        AppSettings.setAccount(new Account());
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
        context = new ContextThemeWrapper(app, R.style.ThemeLight);
        parent = new FrameLayout(context);
    }

    private View inflate(int layout) {
        // With attachToRoot false, the parent only supplies layout params, and the returned view
        // is the layout's own root, with its layout_ attributes kept.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        int count = 0;
        // getFields lists every public layout id, library ones included. The file check uses a
        // path relative to the working directory, so a run from another directory skips everything
        // and fails the count check below.
        for (Field field : R.layout.class.getFields()) {
            // Layouts of the libraries (notification templates) share the app's R class.
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) {
                continue;
            }
            try {
                assertNotNull(inflate(field.getInt(null)));
            } catch (RuntimeException e) {
                // The failure is wrapped with the layout's name so the report shows which file
                // broke.
                throw new AssertionError("layout " + field.getName(), e);
            }
            count++;
        }
        // The lower bound catches the case where every layout was skipped, which would otherwise
        // pass with zero inflated.
        assertTrue("layouts found: " + count, count > 40);
    }

    @Test
    public void widgetLayoutsApplyAsRemoteViews() {
        String pkg = context.getPackageName();
        // apply builds the view the way a widget host does, so these checks cover the widget list
        // and its rows as widgets show them.
        View list = new RemoteViews(pkg, R.layout.widget_tasks).apply(context, parent);
        assertNotNull(list.findViewById(R.id.widget_list));
        View row = new RemoteViews(pkg, R.layout.item_task_widget).apply(context, parent);
        assertNotNull(row.findViewById(R.id.flTaskTitle));
    }

    /** Row selectors whose children 0, 1 and 3 the adapters recolour (TaskListAdapter). */
    private static void assertRowSelector(View row, String name) {
        StateListDrawable selector = (StateListDrawable) row.getBackground();
        // Index 2 is not checked and may be any kind of drawable.
        for (int index : new int[] {0, 1, 3}) {
            assertTrue(name + " child " + index,
                    AppUtils2.getChildDrawable(selector, index) instanceof GradientDrawable);
        }
    }

    private static void assertImageSource(View view, String name) {
        // The cast fails if the view is not an ImageView; a null drawable means the layout sets no
        // image source.
        assertNotNull(name, ((ImageView) view).getDrawable());
    }

    @Test
    public void castViewsHaveTheClassesTheCodeNeeds() {
        View task = inflate(R.layout.list_layout);
        assertRowSelector(task.findViewById(R.id.taskRowId), "taskRowId");
        assertNotNull(task.findViewById(R.id.taskRowId).findViewById(R.id.textId));
        assertImageSource(task.findViewById(R.id.flagIconId), "flagIconId");
        assertImageSource(task.findViewById(R.id.repeatIconId), "repeatIconId");

        View folder = inflate(R.layout.folder_layout);
        assertRowSelector(folder.findViewById(R.id.folderRowId), "folderRowId");
        assertImageSource(folder.findViewById(R.id.folderRowId).findViewById(R.id.colorIconId), "colorIconId");

        assertRowSelector(inflate(R.layout.list_item), "list_item");
        assertImageSource(inflate(R.layout.subtask_layout).findViewById(R.id.flagIconId), "subtask flag");
        assertImageSource(inflate(R.layout.folder_item).findViewById(R.id.folderIcon), "folderIcon");
        assertImageSource(inflate(R.layout.lock_screen).findViewById(R.id.icon), "lock icon");
        // reminder_clear is a container, and its first child carries the image.
        assertImageSource(((ViewGroup) inflate(R.layout.reminder_row).findViewById(R.id.reminder_clear))
                .getChildAt(0), "reminder_clear");

        View main = inflate(R.layout.activity_main);
        assertTrue(main.findViewById(R.id.header).getBackground() instanceof GradientDrawable);
        // empty_text is cast to ViewGroup, so it must be a container whose first child is an
        // ImageView.
        assertTrue(((ViewGroup) main.findViewById(R.id.empty_text)).getChildAt(0) instanceof ImageView);

        View date = inflate(R.layout.activity_single_date);
        // Row ids come from DetailRow.getViewId, so this also checks that those enum ids exist in
        // activity_single_date.
        for (DetailRow row : new DetailRow[] {DetailRow.DATE, DetailRow.TIME}) {
            View rowView = date.findViewById(row.getViewId());
            // Only the presence of child 1 is checked here, not its class.
            assertNotNull(AppUtils2.getChildDrawable((StateListDrawable) rowView.getBackground(), 1));
            assertImageSource(((ViewGroup) rowView.findViewById(R.id.clear_view)).getChildAt(0), row + " clear");
        }
        assertNotNull(inflate(R.layout.activity_repetition).findViewById(DetailRow.WEEKDAYS.getViewId()));

        // DrawablePopup resizes the row through its layout params, so it must not be the root.
        View popup = LayoutInflater.from(context).inflate(R.layout.drawable_popup, null);
        // Inflated without a parent, popup is the root itself, so assertNotSame requires
        // layout_orientation to be a separate descendant.
        assertNotSame(popup, popup.findViewById(R.id.layout_orientation));
        assertTrue(((ViewGroup) inflate(R.layout.drawable_item)).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void castDrawablesHaveTheClassesTheCodeNeeds() {
        TransitionDrawable transition = (TransitionDrawable) context.getDrawable(R.drawable.menu_button_transition);
        // A TransitionDrawable fades from layer 0 to layer 1, so exactly two layers are expected.
        assertEquals(2, transition.getNumberOfLayers());
        for (int shape : new int[] {R.drawable.gradient_background, R.drawable.dialog_dark, R.drawable.dialog_light,
                R.drawable.menu_background, R.drawable.background_dialog_dark, R.drawable.background_dialog_light}) {
            assertTrue(context.getResources().getResourceEntryName(shape),
                    context.getDrawable(shape) instanceof GradientDrawable);
        }
        for (int selector : new int[] {R.drawable.list_item_dark, R.drawable.list_item_light,
                R.drawable.attachment_background}) {
            StateListDrawable states = (StateListDrawable) context.getDrawable(selector);
            assertTrue(AppUtils2.getChildDrawable(states, 0) instanceof GradientDrawable);
            assertTrue(AppUtils2.getChildDrawable(states, 1) instanceof GradientDrawable);
        }
        // preference_background is checked on child 0 only, and radio_button only needs a child 1
        // to exist.
        assertTrue(AppUtils2.getChildDrawable((StateListDrawable) context.getDrawable(R.drawable.preference_background), 0)
                instanceof GradientDrawable);
        assertNotNull(AppUtils2.getChildDrawable((StateListDrawable) context.getDrawable(R.drawable.radio_button), 1));
    }
}

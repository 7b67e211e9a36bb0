/*
 * Places four widgets of different provider classes in the shadow AppWidgetManager and runs
 * BaseTaskWidgetProvider.refreshAll. It then pulls each widget's adapter intent out of its last
 * RemoteViews by reflection and feeds it to a real TaskWidgetService, to see which widget id and
 * folder the factory took. The static TaskWidgetService.dates map also receives cached start
 * dates, but only for the date-bound widgets.
 */
package co.caldeto.todo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppUtils;
import co.caldeto.todo.R;
import settings.AppSettings;

/**
 * refreshAll gives every placed widget a list fed by TaskWidgetService for that widget, and a date
 * window for the date-bound providers. (onUpdate first runs AppUtils2.init, which stops at the
 * hidden database strings; refreshAll is the same drawing without it.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTaskWidgetProviderTest {

    /**
     * Milliseconds in one day, used to check that cached dates fall on day boundaries.
     */
    private static final long DAY = 86400000L;
    private Application app;
    private AppWidgetManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        manager = AppWidgetManager.getInstance(app);
        // dates is static and outlives a test, so it is emptied before each one.
        TaskWidgetService.dates.clear();
    }

    private void place(int widgetId, Class provider) {
        // Binding the id to a provider class makes it one of that provider's placed widgets for
        // refreshAll.
        shadowOf(manager).bindAppWidgetId(widgetId, new ComponentName(app, provider));
    }

    /** The intent of the widget's list adapter, from the RemoteViews the widget got last. */
    private Intent adapterIntent(int widgetId) {
        // Reads private fields by name from the shadow manager and from RemoteViews. A rename in
        // Robolectric or the platform breaks this helper, not the app.
        Map infos = ReflectionHelpers.getField(shadowOf(manager), "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(infos.get(widgetId), "lastRemoteViews");
        assertEquals(R.layout.widget_tasks, views.getLayoutId());
        List actions = ReflectionHelpers.getField(views, "mActions");
        for (Object action : actions) {
            // The action class is private to RemoteViews, so it is matched by simple name.
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                return ReflectionHelpers.getField(action, "mIntent");
            }
        }
        throw new AssertionError("no remote adapter");
    }

    private TaskWidgetService.TaskViewsFactory factoryFor(Intent intent) {
        // A fresh service per intent, so each factory reflects only the intent it was handed.
        TaskWidgetService service = Robolectric.buildService(TaskWidgetService.class).create().get();
        return (TaskWidgetService.TaskViewsFactory) service.onGetViewFactory(intent);
    }

    @Test
    public void refreshAllFeedsEachWidgetFromTheServiceWithItsIdAndWindow() {
        Map<Integer, Long> selections = new HashMap<>();
        // Only widget 9 has a selection, with the value -700000 as its folder.
        selections.put(9, -700000L);
        AppSettings.setWidgetSelections(selections);
        place(7, TodayTaskWidgetProvider.class);
        place(8, NextWeekTaskWidgetProvider.class);
        place(9, FolderTaskWidgetProvider.class);
        place(10, AllTasksTaskWidgetProvider.class);

        BaseTaskWidgetProvider.refreshAll();

        for (int widgetId : new int[] {7, 8, 9, 10}) {
            Intent intent = adapterIntent(widgetId);
            assertEquals(TaskWidgetService.class.getName(), intent.getComponent().getClassName());
            TaskWidgetService.TaskViewsFactory factory = factoryFor(intent);
            assertEquals(widgetId, factory.widgetId);
            // The folder widget's root (-700000) lists the root's tasks; the others every task.
            assertEquals(widgetId == 9 ? (Long) (-700000L) : null, factory.folderId);
        }
        // Shifts now by the local time-zone offset, so it is on the same clock as the cached
        // dates.
        long now = System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new java.util.Date());
        long today = ((TaskWidgetService.CachedDate) TaskWidgetService.dates.get(7)).date.getTime();
        long week = ((TaskWidgetService.CachedDate) TaskWidgetService.dates.get(8)).date.getTime();
        assertEquals(0, today % DAY);
        // today is the next whole-day boundary after now on that clock. For example, if now is 10
        // hours past a boundary, today is 14 hours ahead.
        assertTrue(today > now && today <= now + DAY);
        // The next-week widget's date lies exactly six days after today's.
        assertEquals(today + 6 * DAY, week);
        // The folder and all-tasks widgets get no cached date.
        assertFalse(TaskWidgetService.dates.containsKey(9));
        assertFalse(TaskWidgetService.dates.containsKey(10));
    }
}

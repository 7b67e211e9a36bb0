/*
 * Keeps placed task-list widgets in step with stored tasks. System broadcasts redraw widgets
 * through updateWidgets, which uses buildViews; those views point the list at TaskWidgetService
 * and route row taps back to the same provider's onReceive. A tap either opens TaskActivity or
 * toggles completion through PostDao, and refreshAll then rebuilds every provider's widgets.
 * Per-widget state is kept in two shared maps keyed by widget id: folder choices in
 * AppSettings.widgetSelections and date windows in TaskWidgetService.dates.
 */
package co.caldeto.todo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import co.caldeto.todo.R;
import co.caldeto.todo.activity.TaskActivity;

import app.cache.NodeDao;
import app.cache.PostDao;
import app.data.dao.Note;
import app.data.dao.Task;
import app.util.AppUtils;
import app.util.AppUtils2;
import query.FolderQuery;
import query.TaskQuery;
import settings.AppSettings;
import strings.StringLookup;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

/**
 * Home-screen task lists. The subclass decides what is listed: every task, one folder's tasks, or
 * the tasks due before the end of today, of the next week or of the next month. A tap on a row
 * title opens the task, a tap on its check box completes or reopens it.
 */
public abstract class BaseTaskWidgetProvider extends BaseWidgetProvider {

    /**
     * Every task list provider, for updating all placed widgets.
     */
    public static Class[] providerClasses = {
            AllTasksTaskWidgetProvider.class,
            FolderTaskWidgetProvider.class,
            TodayTaskWidgetProvider.class,
            NextWeekTaskWidgetProvider.class,
            NextMonthTaskWidgetProvider.class
    };

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppUtils2.init(context);
        // Only the ids passed in are redrawn, and getClass() lets each subclass build its own kind
        // of views.
        updateWidgets(context, appWidgetManager, getClass(), appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        AppUtils2.init(context);
        AppUtils2.scheduleWidgetRefresh();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppUtils2.init(context);
        // Both per-widget entries are dropped, and the selections are saved once after the loop
        // rather than once per id.
        for (int widgetId : appWidgetIds) {
            AppSettings.widgetSelections().remove(widgetId);
            TaskWidgetService.dates.remove(widgetId);
        }
        AppUtils2.saveWidgetSelections();
    }

    /**
     * Row taps arrive here through the list's pending intent template, with the extras of the
     * row's fill-in intent. Everything else is a widget broadcast for AppWidgetProvider.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when the task-id extra is absent, and it marks an ordinary widget
        // broadcast such as an update.
        long taskId = intent.getLongExtra(StringLookup.get(-25900921975713L), -1);
        if (taskId == -1) {
            super.onReceive(context, intent);
            return;
        }
        AppUtils2.init(context);
        // The task is looked up again by id, since only the id travels in the extra, so the toggle
        // acts on the current stored state.
        TaskQuery query = new TaskQuery();
        query.id = taskId;
        Collection tasks = PostDao.getInstance().query(query);
        // The task may have been deleted since the list was drawn.
        if (tasks.isEmpty()) {
            refreshAll();
            return;
        }
        Task task = (Task) tasks.iterator().next();

        // When this boolean extra is true the tap opens the task; otherwise it toggles completion
        // below.
        if (intent.getBooleanExtra(StringLookup.get(-25922396812193L), false)) {
            // A subtask opens its parent, as in the task list.
            Intent taskIntent = new Intent(context, TaskActivity.class);
            // A null parentId marks a top-level task, which opens under its own id.
            taskIntent.putExtra(StringLookup.get(-65783988286369L), task.parentId == null ? task.id : task.parentId);
            // NEW_TASK is required when starting an activity from a receiver's context, which is
            // not an activity.
            taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(taskIntent);
            return;
        }

        // The same rules as the list's check box: a repeating task moves to its next due date
        // instead of being completed.
        if (!task.completed) {
            // advanceDueDate is called only when a due date exists. A non-null result means the
            // date moved, and the task stays open.
            if (task.dueDate != null
                    && AppUtils2.advanceDueDate(task, Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-66342334034849L)))) != null) {
                PostDao.getInstance().updateDueDate(task);
                if (task.dueTime != null) {
                    PostDao.getInstance().updateDueTime(task);
                }
            } else {
                task.completed = true;
                PostDao.getInstance().updateCompleted(task);
            }
        } else {
            task.completed = false;
            PostDao.getInstance().updateCompleted(task);
        }
        // All providers are refreshed, because the same task can appear in several widgets and
        // date windows.
        refreshAll();
    }

    /**
     * Redraws every placed widget of every provider and reloads their lists.
     */
    public static void refreshAll() {
        Context context = AppSettings.getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class provider : providerClasses) {
            updateWidgets(context, manager, provider, manager.getAppWidgetIds(new ComponentName(context, provider)));
        }
    }

    /**
     * Shows a folder widget's newly chosen folder. The root, -700000, lists the root's tasks, as
     * MainActivity does at the root.
     */
    public static void refreshFolderWidget(int widgetId, Long folderId) {
        Context context = AppSettings.getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(widgetId, buildViews(context, FolderTaskWidgetProvider.class, widgetId, folderId));
        // updateAppWidget alone keeps the old list items; this call makes the service's factory
        // reload them.
        manager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);
    }

    private static void updateWidgets(Context context, AppWidgetManager manager, Class provider, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            Long folderId = null;
            if (provider == FolderTaskWidgetProvider.class) {
                // The root is stored as -700000 and lists the root's tasks, as refreshFolderWidget
                // shows it; a widget with no choice yet lists every task.
                folderId = AppSettings.widgetSelections().get(widgetId);
            }
            manager.updateAppWidget(widgetId, buildViews(context, provider, widgetId, folderId));
        }
        // One data-changed call, made after all views are set, makes every listed widget's factory
        // reload.
        manager.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_list);
    }

    /**
     * The list's adapter is TaskWidgetService, told the widget and folder through the extras it
     * reads. A date window is stored in TaskWidgetService.dates before the list loads.
     */
    private static RemoteViews buildViews(Context context, Class provider, int widgetId, Long folderId) {
        // The window is recomputed on every build, so a date widget's range moves forward whenever
        // widgets are redrawn on a later day.
        Date end = windowEnd(provider);
        if (end != null) {
            TaskWidgetService.CachedDate date = new TaskWidgetService.CachedDate();
            date.date = end;
            TaskWidgetService.dates.put(widgetId, date);
        }

        String folderName = null;
        // The root (-700000) has no folder row.
        if (folderId != null && folderId != -700000L) {
            FolderQuery folderQuery = new FolderQuery();
            folderQuery.rowId = folderId;
            Collection folders = NodeDao.getInstance().query(folderQuery);
            // A folder id with no matching row leaves folderName null.
            if (!folders.isEmpty()) {
                folderName = ((Note) folders.iterator().next()).title;
            }
        }

        Intent serviceIntent = new Intent(context, TaskWidgetService.class);
        serviceIntent.putExtra(StringLookup.get(-25024748647329L), widgetId);
        serviceIntent.putExtra(StringLookup.get(-25076288254881L), folderName);
        // A null folder is sent as -1, since this extra is a primitive long.
        serviceIntent.putExtra(StringLookup.get(-25097763091361L), folderId != null ? folderId : -1L);
        // The extras as data make each widget's intent distinct, so each gets its own factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_tasks);
        views.setRemoteAdapter(R.id.widget_list, serviceIntent);
        // The empty view shows in place of the list whenever the adapter has no rows.
        views.setEmptyView(R.id.widget_list, R.id.widget_empty);

        // Row taps come back to this provider; the fill-in intents say which row and which part.
        Intent clickIntent = new Intent(context, provider);
        // Using widgetId as the request code keeps each widget's template a separate
        // PendingIntent. FLAG_MUTABLE lets the rows' fill-in intents add their extras, and
        // FLAG_UPDATE_CURRENT replaces any earlier template for that id.
        PendingIntent template = PendingIntent.getBroadcast(context, widgetId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setPendingIntentTemplate(R.id.widget_list, template);
        return views;
    }

    /**
     * Tasks due before the returned start of a day are listed: tomorrow for Today, a week ahead
     * for NextWeek, a month ahead for NextMonth. Null for the other providers. Days are counted
     * in the UTC-shifted wall clock that stored dates use.
     */
    private static Date windowEnd(Class provider) {
        int field;
        int amount;
        // Each date provider maps to a calendar field and an amount, which are added after the day
        // is cut to midnight.
        if (provider == TodayTaskWidgetProvider.class) {
            field = Calendar.DAY_OF_MONTH;
            amount = 1;
        } else if (provider == NextWeekTaskWidgetProvider.class) {
            field = Calendar.DAY_OF_MONTH;
            amount = 7;
        } else if (provider == NextMonthTaskWidgetProvider.class) {
            field = Calendar.MONTH;
            amount = 1;
        } else {
            return null;
        }
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-65092498551713L)));
        // The current time is shifted by the zone offset and read in the calendar's zone, then cut
        // to midnight. For example, at 15:20 on 31 January, Today yields midnight on 1 February
        // and NextWeek midnight on 7 February. NextMonth yields midnight on 28 or 29 February,
        // because Calendar clamps the day when it adds a month.
        day.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date())));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(field, amount);
        return day.getTime();
    }
}

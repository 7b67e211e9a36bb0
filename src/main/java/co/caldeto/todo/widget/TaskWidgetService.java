/*
 * Supplies the rows of a task collection widget. Each factory reads the widget id, folder name and
 * optional folder id from its intent, then picks date and time formats. onDataSetChanged computes
 * the start of today and reads the list mode. It then queries root tasks that are neither removed
 * nor completed, sorts them into the tasks list, and may cut them off at a date cached per widget
 * in the static dates map. getViewAt turns one task into a row with a tinted checkbox bitmap, a
 * title, a colored due date and click fill-in intents.
 */
package co.caldeto.todo.widget;

import co.caldeto.todo.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringLookup;

import settings.AppSettings;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import co.caldeto.todo.activity.MainActivity;

import model.AccentColor;
import model.ListMode;
import model.ThemeMode;

import app.data.dao.BaseEntity;
import app.data.dao.RecordDao;
import app.data.dao.Task;

import app.cache.PostDao;

import app.util.AppUtils;
import app.util.AppUtils2;

import query.TaskQuery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

public class TaskWidgetService extends BaseRemoteViewsService {
    Logger logger = LoggerFactory.getLogger(StringLookup.get(-26051245831073L));

    /**
     * Raw map from widget id to CachedDate, shared by every factory in the process. Lookups
     * autobox widgetId to Integer, so entries only match when their keys are Integers.
     */
    static Map dates = new HashMap<>();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call builds a new factory bound to the application context and to the intent of the
        // widget being served.
        return new TaskViewsFactory(getApplicationContext(), intent);
    }

    /**
     * tasks stays empty until onDataSetChanged runs, so getCount is 0 and getViewAt returns null
     * before the first refresh.
     */
    class TaskViewsFactory implements RemoteViewsFactory {
        int widgetId;
        String folderName;
        /**
         * Stays null when the intent has no folder id extra or carries -1, which leaves the
         * query's ownerId unset.
         */
        Long folderId;

        List tasks = new ArrayList<>();
        private Context context = null;

        int overdueColor;
        /**
         * Midnight of the shifted current day, set in onDataSetChanged and used by getViewAt to
         * color due dates.
         */
        long todayStart;
        DateFormat dayFormat;
        DateFormat timeFormat;

        public TaskViewsFactory(Context context, Intent intent) {
            this.context = context;
            AppSettings.setContext(context);

            widgetId = intent.getIntExtra(StringLookup.get(-25024748647329L), AppWidgetManager.INVALID_APPWIDGET_ID);
            folderName = intent.getStringExtra(StringLookup.get(-25076288254881L));
            // -1 is the sentinel for "no folder", so a real id of -1 cannot be passed through this
            // extra.
            long id = intent.getLongExtra(StringLookup.get(-25097763091361L), -1);
            if(id != -1) {
                folderId = id;
            }

            overdueColor = ContextCompat.getColor(context, R.color.overdue);

            // Four looked-up country codes select one set of day and time patterns, and every
            // other country gets the other set; each branch picks its time pattern by
            // AppUtils.is24HourFormat.
            String currentCountry = Locale.getDefault().getCountry();
            if(StringLookup.get(-25119237927841L).equals(currentCountry) ||
                    StringLookup.get(-25132122829729L).equals(currentCountry) ||
                    StringLookup.get(-25145007731617L).equals(currentCountry) ||
                    StringLookup.get(-25157892633505L).equals(currentCountry)
            ) {
                dayFormat = new SimpleDateFormat(StringLookup.get(-25372640998305L), Locale.getDefault());
                if(AppUtils.is24HourFormat()) {
                    timeFormat = new SimpleDateFormat(StringLookup.get(-25419885638561L), Locale.getDefault());
                }
                else {
                    timeFormat = new SimpleDateFormat(StringLookup.get(-25492900082593L), Locale.getDefault());
                }
            }
            else {
                dayFormat = new SimpleDateFormat(StringLookup.get(-25170777535393L), Locale.getDefault());
                if(AppUtils.is24HourFormat()) {
                    timeFormat = new SimpleDateFormat(StringLookup.get(-25218022175649L), Locale.getDefault());
                }
                else {
                    timeFormat = new SimpleDateFormat(StringLookup.get(-25291036619681L), Locale.getDefault());
                }
            }
            // An explicit zone on each formatter keeps the output independent of the device's
            // default zone.
            dayFormat.setTimeZone(TimeZone.getTimeZone(StringLookup.get(-25574504461217L)));
            timeFormat.setTimeZone(TimeZone.getTimeZone(StringLookup.get(-25591684330401L)));
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            // App state is initialized only when AppSettings reports it is not ready, so later
            // refreshes skip that work.
            if(!AppSettings.isInitialized()) {
                AppUtils2.init(context);
            }

            // Get the date at the start of today.
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-25608864199585L)));
            // The current time is shifted by AppUtils.getTimeZoneOffset and then truncated in the
            // calendar's zone. For example, at 23:30 a shift of 3,600,000 ms gives 00:30, so
            // todayStart becomes the next day's midnight.
            today.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date())));
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            todayStart = today.getTime().getTime();

            Date date = null;
            // date stays null when this widget has no cached entry, and that null becomes the
            // query's endBefore.
            if(dates.get(widgetId) != null) {
                date = ((CachedDate) dates.get(widgetId)).date;
            }

            tasks = new ArrayList<>();
            AppSettings.reload();
            // findByValue yields null when the stored string matches no ListMode; the default is
            // then written back asynchronously through apply and used for this refresh.
            ListMode listMode = AppUtils.findByValue(
                    ListMode.values(),
                    PreferenceManager.getDefaultSharedPreferences(context).getString(StringLookup.get(-25626044068769L), ListMode.DEFAULT.value())
            );
            if(listMode == null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(StringLookup.get(-25638928970657L), ListMode.DEFAULT.value()).apply();
                listMode = ListMode.DEFAULT;
            }

            TaskQuery taskQuery = new TaskQuery();
            taskQuery.rootOnly = true;
            taskQuery.endBefore = date;
            taskQuery.ownerId = folderId;
            // The chained assignment sets both removed and completed to false.
            taskQuery.removed = taskQuery.completed = false;

            // The comparator is built from the list mode and this query and decides the row order.
            Comparator taskComparator = MainActivity.comparatorFor(listMode, taskQuery);

            // Grab only the columns that we need.
            taskQuery.selectedColumns.add(RecordDao.Properties.id.columnName);
            taskQuery.selectedColumns.add(RecordDao.Properties.title.columnName);
            taskQuery.selectedColumns.add(RecordDao.Properties.dueDate.columnName);
            taskQuery.selectedColumns.add(RecordDao.Properties.dueTime.columnName);

            Collection retrievedTasks = PostDao.getInstance().query(taskQuery);
            // The TreeSet orders tasks by the comparator and keeps only one of any tasks that
            // compare as 0, so such ties produce fewer rows than the query returned.
            TreeSet sortedTasks = new TreeSet(taskComparator);
            sortedTasks.addAll(retrievedTasks);

            // Copying into a list gives the index access that getViewAt and getItemId need by
            // position.
            tasks.addAll(sortedTasks);
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Returns null when the list is empty or the element at this position is not a Task.
            if(tasks == null) {
                return null;
            }
            if(tasks.isEmpty()) {
                return null;
            }
            if(!(tasks.get(position) instanceof Task)) {
                return null;
            }

            Task task = (Task) tasks.get(position);
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.item_task_widget);

            // Setup the checkbox.
            Drawable drawable = null;
            if(task.completed) {
                drawable = context.getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
            }
            else {
                drawable = context.getResources().getDrawable(R.drawable.ic_radio_button_unchecked_black_24dp);
            }

            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            drawable.mutate();

            // Only the LIGHT and DARK theme modes apply a filter; any other mode keeps the icon's
            // own colors.
            if(ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.checkbox_light), PorterDuff.Mode.SRC_ATOP);
            }
            else if(ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.checkbox_dark), PorterDuff.Mode.SRC_ATOP);
            }

            // The tinted icon is drawn into a 27dp square bitmap because RemoteViews can carry a
            // bitmap but not a Drawable object.
            Bitmap bitmap = Bitmap.createBitmap((int) AppUtils.dpToPx(27, context),
                    (int) AppUtils.dpToPx(27, context), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            view.setImageViewBitmap(R.id.ivTaskCheckbox, bitmap);
            view.setTextViewText(R.id.tvTaskTitle, task.title);
            if(task.completed) {
                // Calls the view method named by the looked-up string, passing the strike-through
                // flag for completed tasks and 0 otherwise, so a recycled row loses an earlier
                // strike.
                view.setInt(R.id.tvTaskTitle, StringLookup.get(-25651813872545L), Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                view.setInt(R.id.tvTaskTitle, StringLookup.get(-25711943414689L), 0);
            }

            // Figure out a comfortable color given the current theme and settings.
            Integer preferredColor = AppUtils2.getThemeTextColor();
            // For completed tasks, a theme-specific completed color overrides the theme text
            // color. The platform primary text colors are used only when getThemeTextColor returns
            // null.
            if(task.completed && ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme)) {
                preferredColor = ContextCompat.getColor(context, R.color.completed_text_light);
            }
            else if(task.completed && ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
                preferredColor = ContextCompat.getColor(context, R.color.completed_text_dark);
            }
            if(preferredColor == null) {
                if(ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme)) {
                    preferredColor = context.getResources().getColor(android.R.color.primary_text_light);
                }
                else if(ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
                    preferredColor = context.getResources().getColor(android.R.color.primary_text_dark);
                }
            }

            if(task.dueDate != null) {
                view.setViewVisibility(R.id.ivDate, View.VISIBLE);
                view.setViewVisibility(R.id.tvDate, View.VISIBLE);

                // A due time, when present, is shown in place of the day, formatted with
                // timeFormat.
                if(task.dueTime == null) {
                    view.setTextViewText(R.id.tvDate, dayFormat.format(task.dueDate));
                }
                else {
                    view.setTextViewText(R.id.tvDate, timeFormat.format(task.dueTime));
                }

                int dateColor;
                // With todayStart T, a due date of T-1 is overdue and T+3,600,000 counts as today.
                // T+86,400,000 is outside today and gets the title's color.
                if(task.dueDate.getTime() < todayStart) {
                    dateColor = overdueColor;
                }
                else if(task.dueDate.getTime() >= todayStart && task.dueDate.getTime() < (todayStart + DateUtils.DAY_IN_MILLIS)) {
                    dateColor = AccentColor.TODAY.getColor();
                }
                else {
                    dateColor = preferredColor;
                }

                // The calendar icon uses the same mutate, tint and bitmap steps as the checkbox,
                // at 12dp square.
                Drawable calendar = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_date, null);
                calendar.mutate();
                calendar.setColorFilter(dateColor, PorterDuff.Mode.SRC_ATOP);

                Bitmap calendarBitmap = Bitmap.createBitmap((int) AppUtils.dpToPx(12, context),
                        (int) AppUtils.dpToPx(12, context), Bitmap.Config.ARGB_8888);
                Canvas calendarCanvas = new Canvas(calendarBitmap);
                calendar.setBounds(0, 0, calendarCanvas.getWidth(), calendarCanvas.getHeight());
                calendar.draw(calendarCanvas);

                view.setImageViewBitmap(R.id.ivDate, calendarBitmap);
                // The date text gets the same color as its icon.
                view.setInt(R.id.tvDate, StringLookup.get(-25772072956833L), dateColor);
            }
            else {
                // Both date views are hidden so undated rows do not show an empty date slot.
                view.setViewVisibility(R.id.ivDate, View.GONE);
                view.setViewVisibility(R.id.tvDate, View.GONE);
            }

            // Fill-in intents for the pending intent template set on the collection view.
            Intent titleFillInIntent = new Intent();
            titleFillInIntent.putExtra(StringLookup.get(-25827907531681L), widgetId);
            titleFillInIntent.putExtra(StringLookup.get(-25879447139233L), folderName);
            titleFillInIntent.putExtra(StringLookup.get(-25900921975713L), task.id);
            titleFillInIntent.putExtra(StringLookup.get(-25922396812193L), true);
            view.setOnClickFillInIntent(R.id.flTaskTitle, titleFillInIntent);

            Intent checkboxFillInIntent = new Intent();
            checkboxFillInIntent.putExtra(StringLookup.get(-25943871648673L), widgetId);
            checkboxFillInIntent.putExtra(StringLookup.get(-25995411256225L), folderName);
            checkboxFillInIntent.putExtra(StringLookup.get(-26016886092705L), task.id);
            checkboxFillInIntent.putExtra(StringLookup.get(-26038360929185L), false);
            view.setOnClickFillInIntent(R.id.ivTaskCheckbox, checkboxFillInIntent);

            // The title color is set last, after the completed-state and theme fallbacks have
            // chosen preferredColor.
            view.setTextColor(R.id.tvTaskTitle, preferredColor);
            return view;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses the single item_task_widget layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Returns -1 when there are no tasks; otherwise the element's entity id serves as the
            // row id.
            if(tasks == null || tasks.isEmpty()) {
                return -1;
            }
            return ((BaseEntity) tasks.get(position)).getId();
        }

        @Override
        public boolean hasStableIds() {
            // The ids are task ids from getItemId, so the host can match rows across refreshes.
            return true;
        }
    }

    /**
     * Value type of the dates map; its date becomes the query's endBefore cutoff, and a null date
     * acts like a missing entry.
     */
    static class CachedDate {
        public Date date;
    }
}

/*
 * Edits a task's due date, due time, all-day flag, reminders and repetition on one screen, then
 * saves the task and schedules its reminder alarms. onCreate loads the task with its reminders
 * ordered by creation date and sets up UTC formatters and calendars. It fills the rows through
 * updateDisplays, then wires the date and time pickers, the all-day switch and the row listeners.
 * Each reminder row lives both in reminderRows and as a view in reminderContainer, and removed
 * reminders collect in deletedReminders until saveTask hands both lists to the task. The reminder
 * and repetition editors run as separate activities, and their results come back through
 * onActivityResult, which merges them into the task and the rows.
 */
package co.caldeto.todo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.BackgroundTask;

import co.caldeto.todo.receiver.DueDateReceiver;

import com.kyleduo.switchbutton.SwitchButton;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import app.cache.PostDao;
import app.cache.ReadDateDao;

import app.data.dao.ReadingProgress;
import app.data.dao.RecordDao;
import app.data.dao.Task;

import dialogs.CheckDialog;

import query.ReminderQuery;
import query.TaskQuery;

import co.caldeto.todo.R;
import settings.AppSettings;

import model.DetailRow;
import model.RepeatType;
import model.ThemeMode;
import model.WeekDay;

import app.util.AppUtils;
import app.util.AppUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DueDateActivity extends BasePreferenceActivity {

    /**
     * The task being edited, loaded once in onCreate; every change here stays in memory until
     * saveTask persists it through PostDao.
     */
    Task task;

    /**
     * Formatters for the date and time row texts. onCreate sets both to UTC to match the UTC
     * calendars that build dueDate and dueTime.
     */
    DateFormat dateFormat, timeFormat;
    /**
     * Both calendars are UTC. dateCalendar holds the chosen day and builds dueDate, and saveTask
     * reuses it to truncate all-day dates. timeCalendar carries the same day plus the picked hour
     * and minute and builds dueTime.
     */
    Calendar dateCalendar, timeCalendar;

    /**
     * Midnight of the current UTC day in milliseconds, fixed in onCreate. saveTask compares
     * all-day due dates against it, and it is passed to showRemainingTime.
     */
    Long todayMillis;

    /**
     * onCreate calls finishSetup only while this is false.
     */
    boolean loaded;
    /**
     * Text and icon color for reminder rows when the task is completed or deleted; onCreate picks
     * it by theme.
     */
    int inactiveColor;

    /**
     * ReminderRow entries in display order, each pairing a reminder with its inflated view. The
     * row added while this is empty becomes the first row: it alone shows the add button and takes
     * the container-wide edit listener.
     */
    Collection reminderRows;
    /**
     * Reminders dropped by refreshReminders or ReminderRemoveAction, copied into
     * task.deletedReminders when saving.
     */
    Collection deletedReminders;

    LinearLayout reminderContainer;
    SwitchButton allDaySwitch;
    ViewGroup dateClearView, timeClearView, repeatClearView;
    View saveView, dateRow, timeRow, repeatRow, actionView;
    TextView dateText, timeText, repeatText;

    com.sleepbot.datetimepicker.time.TimePickerDialog
            timeDialog;
    com.fourmob.datetimepicker.date.DatePickerDialog
            dateDialog;

    /**
     * Set when a picked date or time or an editor result changes the task, and by reminder
     * removal. onBackPressed uses it to choose between a save-or-discard prompt and a plain back.
     */
    boolean edited;

    /**
     * Set in onCreate when the loaded task has no due date.
     */
    boolean noDueDate;

    @Override
    void initViews() {
        saveView = findViewById(R.id.save_button);
        actionView = findViewById(R.id.action_button);

        allDaySwitch = findViewById(R.id.all_day);

        dateRow = findViewById(DetailRow.DATE.getViewId());
        timeRow = findViewById(DetailRow.TIME.getViewId());
        reminderContainer = findViewById(R.id.reminder_container);
        repeatRow = findViewById(DetailRow.REPEAT.getViewId());

        dateText = dateRow.findViewById(R.id.text);
        timeText = timeRow.findViewById(R.id.text);
        repeatText = repeatRow.findViewById(R.id.text);

        dateClearView = dateRow.findViewById(R.id.clear_view);
        timeClearView = timeRow.findViewById(R.id.clear_view);
        repeatClearView = repeatRow.findViewById(R.id.clear_view);

        rootView = findViewById(R.id.root);
    }

    @Override
    public void exit() {
        finish();
    }

    /**
     * Unwraps the rows to their reminders, keeping display order, for saveTask.
     */
    private static Collection extractReminders(Collection rows) {
        Collection reminders = new ArrayList();
        for (Object o : rows) {
            TaskActivity.ReminderRow row = (TaskActivity.ReminderRow) o;
            reminders.add(row.reminder);
        }
        return reminders;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22111000 is the reminder editor request. The returned reminder
        // replaces the row with the same reminderId, or is appended if none matches.
        if (requestCode == 22111000 && resultCode == RESULT_OK) {
            // The editor returns only an id under "notid", so the reminder is reloaded from
            // ReadDateDao. iterator().next() needs at least one match.
            long reminderId = data.getLongExtra("notid", -1);
            ReminderQuery reminderQuery = new ReminderQuery();
            reminderQuery.reminderId = reminderId;
            Collection results = ReadDateDao.getInstance().query(reminderQuery);
            ReadingProgress reminder = (ReadingProgress) results.iterator().next();

            boolean found = false;
            for (Object o : reminderRows) {
                TaskActivity.ReminderRow row = (TaskActivity.ReminderRow) o;
                // Rows whose reminder has no reminderId yet never match, so an unsaved reminder is
                // not replaced here.
                if (row.reminder.reminderId != null && row.reminder.reminderId.equals(reminder.reminderId)) {
                    row.reminder = reminder;
                    // The text is reformatted with the current all-day state because
                    // formatReminder depends on it.
                    boolean allDay = allDaySwitch.isChecked();
                    TextView text = row.view.findViewById(R.id.reminder_text);
                    text.setText(AppUtils2.formatReminder(reminder, allDay));
                    found = true;
                    break;
                }
            }

            if (!found)
                addReminderRow(reminder);

            edited = true;
        }
        // 101010202 is the request code the repeat row uses when starting RepetitionActivity.
        if (requestCode == 101010202 && resultCode == RESULT_OK) {
            long taskId = data.getLongExtra("tski", -1);
            // Only the id and the four repeat columns are read back, so only those task fields are
            // overwritten. Dates and reminders edited on this screen but not yet saved are kept.
            TaskQuery repeatQuery = new TaskQuery();
            repeatQuery.id = taskId;
            repeatQuery.selectedColumns = new ArrayList();
            repeatQuery.selectedColumns.add(RecordDao.Properties.id.columnName);
            repeatQuery.selectedColumns.add(RecordDao.Properties.repeatType.columnName);
            repeatQuery.selectedColumns.add(RecordDao.Properties.repeatDays.columnName);
            repeatQuery.selectedColumns.add(RecordDao.Properties.repeatInterval.columnName);
            repeatQuery.selectedColumns.add(RecordDao.Properties.repeatEnd.columnName);

            Task updated = PostDao.getInstance().query(repeatQuery).iterator().next();
            // Copies the values only when the reloaded task has the same id as the task being
            // edited.
            if (task.id.equals(updated.id)) {
                task.repeatType = updated.repeatType;
                task.repeatDays = updated.repeatDays;
                task.repeatInterval = updated.repeatInterval;
                task.repeatEnd = updated.repeatEnd;
            }
            updateRepeatText();
            edited = true;
        }
    }

    /**
     * Brings the reminders in line with the all-day switch. If there are none, a default is added:
     * at TaskActivity.eightAmSeconds() for all-day, otherwise at offset 0, the due time
     * itself.
     */
    private void refreshReminders() {
        boolean allDay = allDaySwitch.isChecked();

        if (reminderRows.isEmpty()) {
            ReadingProgress reminder = new ReadingProgress();
            if (allDay)
                reminder.offsetSeconds = TaskActivity.eightAmSeconds();
            else
                reminder.offsetSeconds = 0L;
            addReminderRow(reminder);
            return;
        }

        // The first reminder is converted to the new mode, the other ones that don't fit it are dropped
        int i = 0;
        // Removals are gathered first and applied after the loop, because removing from an
        // ArrayList while iterating it throws ConcurrentModificationException. The first row is
        // never dropped, so a mode change always leaves at least one reminder.
        Collection redundant = new ArrayList();
        for (Object o : reminderRows) {
            TaskActivity.ReminderRow row = (TaskActivity.ReminderRow) o;

            if (i == 0) {
                // All-day reminders keep a positive offsetSeconds and timed ones a zero or negative
                // offset. This test finds a reminder that breaks the rule for the current mode.
                if ((allDay && row.reminder.offsetSeconds <= 0) || (!allDay && row.reminder.offsetSeconds > 0)) {
                    // The converted reminder replaces the row's reminder. For example, after
                    // switching to timed, a first reminder with a positive all-day offset moves to
                    // offset 0, the due moment, and its text is redrawn.
                    ReadingProgress converted = AppUtils2.copy(row.reminder);
                    if (allDay)
                        converted.offsetSeconds = TaskActivity.eightAmSeconds();
                    else
                        converted.offsetSeconds = 0L;

                    row.reminder = converted;
                    TextView text = row.view.findViewById(R.id.reminder_text);
                    text.setText(AppUtils2.formatReminder(converted, allDay));
                }
            } else {
                if ((allDay && row.reminder.offsetSeconds <= 0) || (!allDay && row.reminder.offsetSeconds > 0)) {
                    redundant.add(row);
                }
            }
            i++;
        }

        for (Object o : redundant) {
            TaskActivity.ReminderRow row = (TaskActivity.ReminderRow) o;

            // Dropped reminders are recorded so that saveTask passes them on with
            // task.deletedReminders.
            deletedReminders.add(row.reminder);
            reminderContainer.removeView(row.view);
            reminderRows.remove(row);
        }
    }

    /**
     * Shows an "add reminder" row with no reminder behind it. It is not put in reminderRows, so
     * addReminderRow removes it when the first real reminder arrives. Its intent carries no
     * "notid", so the editor's result matches no row in onActivityResult and gets appended.
     */
    final void addPlaceholderRow() {
        View root = getLayoutInflater().inflate(R.layout.reminder_row, null);
        TextView text = root.findViewById(R.id.reminder_text);
        Button addButton = root.findViewById(R.id.add_reminder);
        ViewGroup clearView = root.findViewById(R.id.reminder_clear);

        text.setText(R.string.add_reminder);
        addButton.setVisibility(View.GONE);
        clearView.setVisibility(View.GONE);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DueDateActivity.this,
                        NotificationActivity.class);
                intent.putExtra("tski", task.id);
                intent.putExtra("adt", allDaySwitch.isChecked());
                intent.putExtra("sa", false);
                startActivityForResult(intent, 22111000);
            }
        });

        reminderContainer.addView(root);
    }

    /**
     * Inflates a row for one reminder, wires its add, edit and remove listeners, and appends it to
     * both reminderContainer and reminderRows.
     */
    private void addReminderRow(final ReadingProgress reminder) {
        // The first real reminder replaces the placeholder row left by addPlaceholderRow.
        if (reminderRows.isEmpty()) {
            if (reminderContainer.getChildCount() > 0)
                reminderContainer.removeAllViews();
        }

        // Reminders without a createdDate get the current time.
        if (reminder.createdDate == null)
            reminder.createdDate = new Date();

        View root = getLayoutInflater().inflate(R.layout.reminder_row, null);
        TextView text = root.findViewById(R.id.reminder_text);
        Button addButton = root.findViewById(R.id.add_reminder);
        ViewGroup clearView = root.findViewById(R.id.reminder_clear);

        // The accent color greys out when the task is completed or deleted.
        text.setTextColor(getAccentColor());
        text.setText(AppUtils2.formatReminder(reminder, allDaySwitch.isChecked()));

        addButton.setTextColor(getAccentColor());

        // Only the first row shows the add button, since reminderRows is still empty when that row
        // is built.
        if (reminderRows.isEmpty())
            addButton.setVisibility(View.VISIBLE);
        else
            addButton.setVisibility(View.GONE);

        // The clear icon is taken as the first child of reminder_clear and tinted like the text.
        ImageView img = (ImageView) clearView.getChildAt(0);
        img.getDrawable().setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DueDateActivity.this,
                        NotificationActivity.class);
                intent.putExtra("tski", task.id);
                intent.putExtra("adt", allDaySwitch.isChecked());
                intent.putExtra("sa", false);
                startActivityForResult(intent, 22111000);
            }
        });

        View.OnClickListener modifyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new reminder is inserted first and linked to the task through taskId. This
                // way the editor can be opened with its reminderId.
                if (reminder.reminderId == null) {
                    reminder.taskId = task.id;
                    ReadDateDao.getInstance().insertItem(reminder);
                } else {
                    ReadDateDao.getInstance().persist(reminder);
                }

                Intent intent = new Intent(DueDateActivity.this,
                        NotificationActivity.class);
                intent.putExtra("notid", reminder.reminderId);
                intent.putExtra("tski", task.id);
                intent.putExtra("adt", allDaySwitch.isChecked());
                intent.putExtra("sa", false);
                startActivityForResult(intent, 22111000);
            }
        };

        // For the first row, the edit listener goes on reminderContainer's grandparent instead of
        // the row, so a tap anywhere in that enclosing view edits the first reminder.
        if (reminderRows.isEmpty())
            ((View) reminderContainer.getParent().getParent())
                    .setOnClickListener(modifyListener);
        else
            root.setOnClickListener(modifyListener);

        // The remove listener keeps this exact reminder object and row view. ReminderRemoveAction
        // later finds the row by calling equals on that reminder.
        clearView.setOnClickListener(new ReminderRemoveListener(
                this, reminder, root));
        reminderContainer.addView(root);

        TaskActivity.ReminderRow row = new TaskActivity.ReminderRow();
        row.reminder = reminder;
        row.view = root;

        reminderRows.add(row);
    }

    /**
     * Turns task.repeatType into text. If findByValue returns null, the task has no repetition and
     * the clear icon is hidden.
     */
    private void updateRepeatText() {
        RepeatType repeatType = AppUtils.findByValue(RepeatType.values(), task.repeatType);

        if (repeatType == null) {
            repeatText.setText(R.string.no_recurrence);
            repeatClearView.setVisibility(View.GONE);
            return;
        }

        if (RepeatType.WEEKDAYS.equals(repeatType)) {
            // repeatDays is split on commas. Each entry is trimmed, matched against WeekDay values
            // and its name appended, with ", " between names, then wrapped in the every_x string.
            int index = 0;
            StringBuilder dayNames = new StringBuilder();
            String[] days = task.repeatDays.split(",");
            for (String day : days) {
                for (WeekDay weekDay : WeekDay.values()) {
                    if (weekDay.value().equals(day.trim())) {
                        if (index > 0) dayNames.append(", ");
                        dayNames.append(weekDay.toString());
                        break;
                    }
                }
                index++;
            }
            repeatText.setText(getString(R.string.every_x, dayNames));
        } else if (RepeatType.INTERVAL.equals(repeatType)) {
            // Interval repeats print repeatInterval as a duration, and every other type uses its
            // enum text.
            repeatText.setText(AppUtils2.formatDuration(task.repeatInterval));
        } else {
            repeatText.setText(repeatType.toString());
        }

        repeatClearView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds rows from the reminders loaded with the task. If there are none, the container is
     * cleared and the placeholder row is shown instead.
     */
    private void refreshReminderRows() {
        for (Object o : task.reminders)
            addReminderRow((ReadingProgress) o);

        if (reminderRows.isEmpty()) {
            reminderContainer.removeAllViews();
            addPlaceholderRow();
        }
    }

    /**
     * Fills the date, time, reminder and repeat rows from the loaded task; onCreate calls it once.
     */
    private void updateDisplays() {
        if (task.dueDate == null) {
            dateText.setText("");
            dateClearView.setVisibility(View.GONE);
        } else {
            dateText.setText(dateFormat.format(
                    task.dueDate));
            dateClearView.setVisibility(View.VISIBLE);
        }

        // A date without a time means all-day, so the time row and its divider are hidden. When
        // neither is set, both branches are skipped and the time row keeps its layout visibility.
        if (task.dueDate != null && task.dueTime == null) {
            timeText.setText("");
            timeRow.setVisibility(View.GONE);
            timeClearView.setVisibility(View.GONE);
            findViewById(R.id.divider3).setVisibility(View.GONE);
        } else if (task.dueTime != null) {
            timeText.setText(timeFormat.format(
                    task.dueTime));
            timeRow.setVisibility(View.VISIBLE);
            timeClearView.setVisibility(View.VISIBLE);
            findViewById(R.id.divider3).setVisibility(View.VISIBLE);
        }

        refreshReminderRows();
        updateRepeatText();
    }

    /**
     * Checks permission and input, normalizes all-day dates, persists the task, schedules alarms,
     * and finishes with RESULT_OK and the task id under "tski". Each failed check returns before
     * anything is saved.
     */
    private void saveTask() {
        // From Android 13 on, posting notifications needs a runtime permission. Without it an
        // explanation dialog is shown and the permission is requested when it closes;
        // onRequestPermissionsResult calls saveTask again only when it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean granted = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                CheckDialog permissionDialog = new CheckDialog(Integer.valueOf(R.string.receive_notifications),
                        R.string.receive_notifications_explanation,
                        this);
                permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(DueDateActivity.this,
                                new String[]{"android.permission.POST_NOTIFICATIONS"}, 556);
                    }
                });
                return;
            }
        }

        if (task.dueDate == null) {
            AppUtils.showToast(R.string.please_set_due_date);
            // Flags the missing date by tinting drawable index 1 of the row's StateListDrawable
            // with the error color. The date picker clears this filter again.
            Drawable drawable =
                    AppUtils2.getChildDrawable(
                            (StateListDrawable) dateRow.getBackground(),
                            1);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.error),
                    PorterDuff.Mode.SRC_ATOP);
            return;
        }

        // Timed tasks need a time before they can be saved.
        if (task.dueTime == null && !allDaySwitch.isChecked()) {
            AppUtils.showToast(R.string.please_set_needs_to_be_done_at);
            Drawable drawable =
                    AppUtils2.getChildDrawable(
                            (StateListDrawable) timeRow.getBackground(),
                            1);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.error),
                    PorterDuff.Mode.SRC_ATOP);

            return;
        }

        // A past due date or time only shows a warning; the save still goes ahead.
        if (task.dueTime == null && task.dueDate.getTime() < todayMillis)
            AppUtils.showToast(R.string.due_date_is_in_past);

        // Adding AppUtils.getTimeZoneOffset puts the current time on the same basis as dueTime,
        // which timeCalendar builds in UTC from the wall-clock hour the user picked.
        if (task.dueTime != null && task.dueTime.getTime() < System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date()))
            AppUtils.showToast(R.string.due_time_is_in_past);

        // All-day tasks store the due date at midnight with no dueTime, so reminders count from
        // the start of the day.
        if (allDaySwitch.isChecked()) {
            dateCalendar.setTime(task.dueDate);
            dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            dateCalendar.set(Calendar.MINUTE, 0);
            dateCalendar.set(Calendar.MILLISECOND, 0);
            task.dueDate = dateCalendar.getTime();

            task.dueTime = null;
        }

        // Reminders are taken from the rows in display order, so edits made through the rows are
        // what gets saved.
        task.reminders = extractReminders(reminderRows);
        task.deletedReminders = new ArrayList(deletedReminders);

        PostDao.getInstance().saveComplete(task);

        // Alarms are only scheduled for an open task whose due moment still lies ahead
        if (((task.dueDate != null && task.dueTime != null && task.dueTime.after(
                new Date(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date()))))
                        || (task.dueDate != null && task.dueTime == null && task.dueDate.getTime() >= todayMillis))
                && !task.completed && !task.deleted) {
            for (Object o : task.reminders) {
                ReadingProgress reminder = (ReadingProgress) o;

                // Timed tasks count from dueTime and all-day tasks from the midnight of dueDate
                // set above.
                Date due = task.dueTime != null ? task.dueTime : task.dueDate;
                // A reminder fires at the due moment plus offsetSeconds seconds, so offsetSeconds is
                // multiplied by 1000 to get milliseconds. For a dueTime of 14:00 and a offsetSeconds of
                // -900, the alarm is at 13:45. Fire times already in the past are skipped.
                if ((due.getTime() + reminder.offsetSeconds * DateUtils.SECOND_IN_MILLIS) >= (System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date()))) {
                    Map extras = new HashMap();
                    extras.put("tski", task.id);
                    extras.put("notid", reminder.reminderId);
                    // reminderId doubles as the alarm request code, so each reminder gets its own
                    // alarm. It must be non-null here, or intValue() throws.
                    AppUtils.scheduleAlarm(due.getTime()
                                    + reminder.offsetSeconds * DateUtils.SECOND_IN_MILLIS,
                            DueDateReceiver.class,
                            extras,
                            reminder.reminderId.intValue());
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("tski", task.id);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Picks the accent for reminder rows. Completed or deleted tasks get inactiveColor; otherwise
     * a theme text color from AppUtils2 wins if there is one, else the light or dark accent by
     * theme mode.
     */
    private int getAccentColor() {
        if (task.completed || task.deleted)
            return inactiveColor;

        Integer tintValue = AppUtils2.getThemeTextColor();
        if (tintValue != null)
            return tintValue;

        Integer color = null;
        if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode()))
            color = getResources().getColor(R.color.accent_light);
        else if (ThemeMode.DARK.equals(AppSettings.getThemeMode()))
            color = getResources().getColor(R.color.accent_dark);

        return color;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // initWithItems inflates the layout with the DetailRow rows; the view fields used below
        // must be set by the time it returns.
        initWithItems(bundle, R.layout.activity_single_date, DetailRow.values());

        // These country codes get a month-before-day date format, and every other locale gets day
        // before month.
        String country = Locale.getDefault().getCountry();
        if ("US".equals(country) || "PH".equals(country) || "FM".equals(country) || "MH".equals(country))
            dateFormat = new SimpleDateFormat("EEE, MMM d yyyy");
        else
            dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");

        // The time pattern follows the device's 12- or 24-hour setting, the same flag the time
        // picker receives.
        if (AppUtils.is24HourFormat())
            timeFormat = new SimpleDateFormat("HH:mm");
        else
            timeFormat = new SimpleDateFormat("hh:mm a");

        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        int inactiveColorId = R.color.inactive;
        if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode()))
            inactiveColorId = R.color.inactive_light;
        inactiveColor = ContextCompat.getColor(this, inactiveColorId);

        reminderRows = new ArrayList();
        deletedReminders = new ArrayList();

        // The task id arrives as "tski". iterator().next() needs the task to exist, and reminders
        // come back ordered by creation date, which fixes which one is first.
        long taskId = getIntent().getLongExtra("tski", -1);
        TaskQuery taskQuery = new TaskQuery();
        taskQuery.id = taskId;
        taskQuery.reminderQuery = new ReminderQuery();
        taskQuery.reminderQuery.orderByCreatedDate = true;

        task = PostDao.getInstance().query(taskQuery).iterator().next();

        // dateCalendar starts at midnight of the current UTC day, which becomes todayMillis.
        dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        todayMillis = dateCalendar.getTime().getTime();

        // timeCalendar starts on the same midnight, so a time picked before any date falls on
        // today.
        timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        timeCalendar.setTime(dateCalendar.getTime());

        // With a due date, both calendars move to it so the pickers open there, and a missing
        // dueTime marks the task all-day. The switch is set before its listener is attached below,
        // so loading neither clears dueTime nor rebuilds reminders.
        if (task.dueDate != null) {
            dateCalendar.setTime(task.dueDate);
            if (task.dueTime == null) {
                allDaySwitch.setChecked(true);
                timeCalendar.setTime(task.dueDate);
            } else {
                timeCalendar.setTime(task.dueTime);
            }
        } else {
            noDueDate = true;
        }

        updateDisplays();

        dateDialog = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(
                new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener () {
                    @Override
                    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
                        // The day is written into both calendars so that dueTime stays on the same
                        // date as dueDate.
                        dateCalendar.set(Calendar.DAY_OF_MONTH, day);
                        dateCalendar.set(Calendar.MONTH, month);
                        dateCalendar.set(Calendar.YEAR, year);

                        timeCalendar.set(Calendar.DAY_OF_MONTH, day);
                        timeCalendar.set(Calendar.MONTH, month);
                        timeCalendar.set(Calendar.YEAR, year);

                        dateCalendar.getTime();
                        task.dueDate = dateCalendar.getTime();

                        // In all-day mode dueTime stays null. In timed mode it is rebuilt on the
                        // new day only if a time was already chosen.
                        if (allDaySwitch.isChecked())
                            task.dueTime = null;
                        else {
                            if (task.dueTime != null) {
                                task.dueTime = timeCalendar.getTime();
                            }
                        }

                        dateText.setText(dateFormat.format(task.dueDate));
                        dateClearView.setVisibility(View.VISIBLE);

                        // Converts or drops reminders so they fit the current all-day mode.
                        refreshReminders();

                        edited = true;

                        // Removes the error tint that saveTask put on the row.
                        Drawable drawable =
                                AppUtils2.getChildDrawable(
                                        (StateListDrawable) dateRow.getBackground(),
                                        1);
                        drawable.clearColorFilter();

                        TaskActivity.showRemainingTime(task, todayMillis);
                    }
                }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                dateCalendar.get(Calendar.DAY_OF_MONTH), this);
        timeDialog = com.sleepbot.datetimepicker.time.TimePickerDialog.newInstance(
                new com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        // Only the hour and minute change, so the day set by the date picker or
                        // onCreate is kept.
                        timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        timeCalendar.set(Calendar.MINUTE, minute);
                        timeCalendar.getTime();
                        task.dueTime = timeCalendar.getTime();

                        timeText.setText(timeFormat.format(task.dueTime));

                        timeClearView.setVisibility(View.VISIBLE);

                        refreshReminders();

                        edited = true;

                        Drawable drawable =
                                AppUtils2.getChildDrawable(
                                        (StateListDrawable) timeRow.getBackground(),
                                        1);
                        drawable.clearColorFilter();

                        TaskActivity.showRemainingTime(task, todayMillis);
                    }
                }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE),
                AppUtils.is24HourFormat(), this);

        // In dark mode the three clear icons are tinted gray.
        if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
            int gray = ContextCompat.getColor(this, R.color.light_gray_text2);
            ImageView imageView = (ImageView) dateClearView.getChildAt(0);
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            imageView.getDrawable().setColorFilter(
                    gray, mode);
            imageView = (ImageView) timeClearView.getChildAt(0);
            imageView.getDrawable().setColorFilter(
                    gray, mode);
            imageView = (ImageView) repeatClearView.getChildAt(0);
            imageView.getDrawable().setColorFilter(
                    gray, mode);
        }

        if (!loaded)
            finishSetup();

        // Switching all-day off restores dueTime from timeCalendar, the last picked or loaded
        // time. Either way, refreshReminders then makes the reminders fit the new mode.
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                if (allDaySwitch.isChecked()) {
                    task.dueTime = null;
                    timeRow.setVisibility(View.GONE);
                    findViewById(R.id.divider3).setVisibility(View.GONE);
                } else {
                    task.dueTime = timeCalendar.getTime();
                    timeRow.setVisibility(View.VISIBLE);
                    findViewById(R.id.divider3).setVisibility(View.VISIBLE);
                }
                refreshReminders();
            }
        });

        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });

        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.show();
            }
        });

        repeatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DueDateActivity.this,
                        RepetitionActivity.class);
                intent.putExtra("tski", task.id);
                intent.putExtra("adt", allDaySwitch.isChecked());
                intent.putExtra("sa", false);
                startActivityForResult(intent, 101010202);
            }
        });

        // Clearing the date only empties task.dueDate, so saveTask's date check stops the save
        // until a new date is picked.
        dateClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.dueDate = null;
                dateText.setText("");
                dateClearView.setVisibility(View.INVISIBLE);
            }
        });

        timeClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.dueTime = null;
                timeText.setText("");
                timeClearView.setVisibility(View.INVISIBLE);
            }
        });

        // Clears the same four repeat fields that onActivityResult reads back from
        // RepetitionActivity.
        repeatClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.repeatType = null;
                task.repeatDays = null;
                task.repeatInterval = null;
                task.repeatEnd = null;
                repeatText.setText(R.string.no_recurrence);
                repeatClearView.setVisibility(View.INVISIBLE);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionButtonClick();
            }
        });
    }

    /**
     * 556 is the request code that saveTask's dialog uses. A grant retries the save, and a denial
     * leaves the screen open with nothing saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 556) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED)
                saveTask();
        }
    }

    /**
     * With edits, the prompt's first action runs saveTask, which can still stop on a failed check,
     * and the second finishes without saving.
     */
    @Override
    public void onBackPressed() {
        if (edited)
            AppUtils.showConfirm(
                    R.string.save_confirm_title,
                    R.string.are_you_sure_discard_changes,
                    new BackgroundTask() {
                        @Override
                        public void run() {
                            saveTask();
                        }
                    },
                    new BackgroundTask() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, this);

        else
            super.onBackPressed();
    }
}

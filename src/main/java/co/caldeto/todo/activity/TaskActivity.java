/*
 * Edits one task held in the task field and mirrors it into rows under three containers: subtasks,
 * attachments and reminders. onCreate loads or creates the task and loadTask builds the views.
 * Listeners on the title, the done box and the subtask rows set edited and record which subtasks
 * changed. The screens started from here store their own changes, so onActivityResult reloads the
 * task and keepEdits lays the unsaved edits over it. applyEdits is the one place where the
 * screen's state is copied back into task before PostDao stores it.
 */
package co.caldeto.todo.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.cache.PostDao;

import app.data.dao.NoteImage;
import app.data.dao.ReadingProgress;
import app.data.dao.Task;

import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.SyncService;

import callback.BackgroundTask;

import co.caldeto.todo.R;

import dialogs.DrawablePopup;

import model.AccentColor;
import model.ThemeMode;

import query.ReminderQuery;
import query.ImageQuery;
import query.TaskQuery;

import settings.AppSettings;

import strings.StringLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Edits one task: its title and done state, its subtasks (each with a popup for due date, comment
 * and attachments), its attachments and its reminders. Save stores it all and returns the task id
 * with RESULT_OK. A task that already exists is synced once when it opens, if sync is on.
 */
public class TaskActivity extends BaseActivity {

    // The intent keys are the callers' hidden strings; each key uses the id of one caller.
    private static final String TASK_ID = StringLookup.get(-65783988286369L);
    private static final String FOLDER_ID = StringLookup.get(-1724551066529L);
    private static final String LIST_MODE = StringLookup.get(-1746025903009L);
    private static final String RESULT_ID = StringLookup.get(-1604291982241L);
    private static final String COLOR = StringLookup.get(-65818348024737L);

    /**
     * Replaced by keepEdits after another screen returns, so listeners read this field each time
     * instead of keeping a reference.
     */
    Task task;

    /**
     * Stays true after the task is first stored from this screen. SubtaskMenuAction therefore
     * checks it together with task.id.
     */
    boolean isNew;
    /**
     * Set by typing, by ticking boxes and by a folder choice. onBackPressed only offers to save
     * when it is set.
     */
    boolean edited;
    /**
     * Set from isHiddenTask in loadTask. It disables the inputs and makes the subtask header and
     * the placeholder row ignore taps.
     */
    boolean readOnly;

    List<AttachmentRow> attachmentRows = new ArrayList<>();
    List<ReminderRow> reminderRows = new ArrayList<>();
    /**
     * The attachments removed on this screen; they are deleted on save.
     */
    List<NoteImage> deletedAttachments = new ArrayList<>();
    /**
     * Reminders removed on this screen. applyEdits hands a copy to task.deletedReminders.
     */
    List<ReadingProgress> deletedReminders = new ArrayList<>();
    /**
     * The subtasks whose title or done box was changed on this screen.
     */
    List<Task> changedSubtasks = new ArrayList<>();

    RelativeLayout rootLayout;
    ViewGroup subtaskContainer, attachmentContainer, reminderContainer;
    EditText titleField;
    CompoundButton doneCheck;
    View subtaskHeader, addSubtaskView, saveView, cancelView;

    AtomicBoolean saving = new AtomicBoolean(false);
    /**
     * The popup open on any subtask row, or null. SubtaskMenuListener uses it to toggle the popup,
     * and SubtaskMenuAction clears it.
     */
    DrawablePopup contextMenu;
    /**
     * Read from resources in onCreate. They are used for the popup tint and for reminder text.
     */
    int accentColorLight, accentColorDark;
    String password;

    /**
     * Every typed character marks the task as edited.
     */
    final TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            edited = true;
        }
    };

    /**
     * One reminder row: the reminder and its view.
     */
    static class ReminderRow {
        ReadingProgress reminder;
        View view;
    }

    /**
     * One attachment row.
     */
    static class AttachmentRow {
        NoteImage attachment;
    }

    /**
     * 8:00 in seconds after midnight, the time of a default all-day reminder.
     */
    static long eightAmSeconds() {
        // 8 × 60 × 60 = 28800 seconds.
        return 8 * 60 * 60L;
    }

    /**
     * Tells how many days are left until the due date, measured from today's midnight. Nothing
     * is shown without a date, for today or for a past date.
     */
    static void showRemainingTime(Task task, long today) {
        if (task.dueDate == null) return;
        // Integer division rounds toward zero. For example, 36 hours ahead gives 1 day, and
        // anything under 24 hours gives 0, so no toast is shown. days > 1 picks the plural word.
        long days = (task.dueDate.getTime() - today) / DateUtils.DAY_IN_MILLIS;
        if (days > 0) {
            Toast.makeText(AppSettings.getContext(), AppSettings.getContext().getString(R.string.task_due_in,
                    days, AppSettings.getContext().getString(days > 1 ? R.string.days : R.string.day)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        doneCheck = findViewById(R.id.done_check);
        titleField = findViewById(R.id.title_field);
        subtaskHeader = findViewById(R.id.subtask_header);
        subtaskContainer = findViewById(R.id.subtask_container);
        addSubtaskView = findViewById(R.id.add_subtask);
        attachmentContainer = findViewById(R.id.attachment_container);
        reminderContainer = findViewById(R.id.reminder_container);
        saveView = findViewById(R.id.save);
        cancelView = findViewById(R.id.cancel);

        rootView = rootLayout;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The accent from the intent is stored before super.onCreate, so it is already set when
        // the base setup runs.
        AccentColor accent = AppUtils.findByValue(AccentColor.values(),
                getIntent().getStringExtra(COLOR));
        if (accent != null) AppSettings.setCustomAccent(accent);

        super.onCreate(bundle);
        setContentView(R.layout.activity_task);
        // initViews must follow setContentView, and loadTask below needs the views it finds.
        initViews();

        accentColorLight = ContextCompat.getColor(this, R.color.accent_light);
        accentColorDark = ContextCompat.getColor(this, R.color.accent_dark);

        // Without a task id a new task is made, in the folder passed along (none for the root).
        long id = getIntent().getLongExtra(TASK_ID, -1);
        // -1 is the default for a missing extra, so it means no task id was passed.
        isNew = id == -1;
        if (isNew) {
            task = new Task();
            // Without the extra, ownerId keeps its initial value rather than the -1 default.
            if (getIntent().hasExtra(FOLDER_ID))
                task.ownerId = getIntent().getLongExtra(FOLDER_ID, -1);
            // Starts as an empty list because loadTask and the visibility check below iterate it.
            task.subtasks = new ArrayList<>();
        } else {
            task = queryTask(id);
        }

        loadTask();
        applyTheme();

        // A list starts with its subtask section; a plain task shows it once it has subtasks.
        if (!getIntent().getBooleanExtra(LIST_MODE, false) && task.subtasks.isEmpty()) {
            subtaskHeader.setVisibility(View.GONE);
            subtaskContainer.setVisibility(View.GONE);
            addSubtaskView.setVisibility(View.GONE);
        }

        // The subtask header opens the subtasks screen; a new task is stored first so that screen
        // can load it.
        subtaskHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) return;
                if (task.id == null) {
                    // applyEdits copies the screen into task first, so the insert stores what is
                    // typed so far.
                    applyEdits();
                    PostDao.getInstance().insertItem(task);
                }
                Intent intent = new Intent(TaskActivity.this, SubtasksActivity.class);
                intent.putExtra(StringLookup.get(-12406134731681L), task.id);
                // 7000000 is one of the request codes for which onActivityResult reloads the task.
                startActivityForResult(intent, 7000000);
            }
        });

        doneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edited = true;
            }
        });

        addSubtaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new row holds a blank Task with no id; keepSubtaskEdits keeps such rows
                // across reloads.
                addSubtaskRow(new Task()).findViewById(R.id.subtask_title).requestFocus();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // Posted rather than run at once, so the sync starts after onCreate has returned.
        if (!isNew && SyncService.isSyncEnabled())
            rootLayout.post(new TaskSync(this));
    }

    /**
     * Loads a stored task with its subtasks, reminders and attachments. The subtasks bring their
     * attachments too, so saving them keeps their attachment flag.
     */
    private static Task queryTask(long id) {
        TaskQuery query = new TaskQuery();
        query.id = id;
        query.subtaskQuery = new TaskQuery();
        query.subtaskQuery.imageQuery = new ImageQuery();
        query.reminderQuery = new ReminderQuery();
        query.imageQuery = new ImageQuery();
        // The id must match a stored task; on an empty result, next() throws
        // NoSuchElementException.
        return PostDao.getInstance().query(query).iterator().next();
    }

    /**
     * Shows the task held in task: title, done state and one row per subtask, attachment and
     * reminder. Removals not saved yet are dropped.
     */
    void loadTask() {
        // Read first, because the enable calls below and addSubtaskRow use it.
        readOnly = isHiddenTask();

        // Detaching the watcher while setting the title keeps a load from marking the task as
        // edited.
        titleField.removeTextChangedListener(editWatcher);
        titleField.setText(task.title);
        titleField.addTextChangedListener(editWatcher);
        doneCheck.setChecked(task.completed);
        titleField.setEnabled(!readOnly);
        doneCheck.setEnabled(!readOnly);
        saveView.setEnabled(!readOnly);
        addSubtaskView.setEnabled(!readOnly);

        // Rows are rebuilt from scratch, so afterwards the row tags are the subtasks of the task
        // just loaded.
        subtaskContainer.removeAllViews();
        for (Task subtask : task.subtasks)
            addSubtaskRow(subtask);

        attachmentRows.clear();
        // keepEdits adds its pending removals back after this clear.
        deletedAttachments.clear();
        attachmentContainer.removeAllViews();
        if (task.images != null) {
            for (NoteImage image : task.images)
                addAttachmentRow(image);
        }

        reminderRows.clear();
        deletedReminders.clear();
        reminderContainer.removeAllViews();
        if (task.reminders != null) {
            for (ReadingProgress reminder : task.reminders)
                addReminderRow(reminder);
        }
        if (reminderRows.isEmpty())
            addPlaceholderRow();
    }

    /**
     * A subtask row: its done box, its title and the menu button that opens the popup. The row
     * keeps its subtask as tag, and what is typed and ticked goes into the subtask at once, so a
     * screen opened from the menu stores it.
     */
    private View addSubtaskRow(final Task subtask) {
        // The row is inflated without being attached and is added at the end, once its listeners
        // are set.
        View row = getLayoutInflater().inflate(R.layout.subtask_row, subtaskContainer, false);
        CompoundButton done = row.findViewById(R.id.subtask_done);
        EditText title = row.findViewById(R.id.subtask_title);
        View menu = row.findViewById(R.id.subtask_menu);

        done.setChecked(subtask.completed);
        title.setText(subtask.title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                subtask.title = s.toString();
                // The contains check keeps one entry per subtask, using the same equals that
                // keepSubtaskEdits matches on.
                if (!changedSubtasks.contains(subtask)) changedSubtasks.add(subtask);
                edited = true;
            }
        });
        done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                subtask.completed = isChecked;
                if (!changedSubtasks.contains(subtask)) changedSubtasks.add(subtask);
                edited = true;
            }
        });
        done.setEnabled(!readOnly);
        title.setEnabled(!readOnly);
        // The menu view is passed as rowView, which anchors the popup and is hidden when nothing
        // can be offered.
        menu.setOnClickListener(new SubtaskMenuListener(this, subtask, menu));

        // applyEdits and keepSubtaskEdits read the subtask back from this tag.
        row.setTag(subtask);
        subtaskContainer.addView(row);
        return row;
    }

    private void addAttachmentRow(NoteImage image) {
        View row = getLayoutInflater().inflate(R.layout.attachment_row, attachmentContainer, false);
        ((TextView) row.findViewById(R.id.attachment_name)).setText(image.fileName);
        if (image.thumbnailBytes != null) {
            ((ImageView) row.findViewById(R.id.attachment_thumb)).setImageBitmap(
                    BitmapFactory.decodeByteArray(image.thumbnailBytes, 0, image.thumbnailBytes.length));
        }
        row.findViewById(R.id.attachment_remove).setOnClickListener(
                new TaskAttachmentRemoveListener(this, image, row));
        attachmentContainer.addView(row);

        AttachmentRow attachmentRow = new AttachmentRow();
        attachmentRow.attachment = image;
        attachmentRows.add(attachmentRow);
    }

    private void addReminderRow(ReadingProgress reminder) {
        View row = getLayoutInflater().inflate(R.layout.reminder_row, null);
        TextView text = row.findViewById(R.id.reminder_text);
        // All-day reminders hold a time of day above zero, timed ones an offset of zero or less.
        text.setText(AppUtils2.formatReminder(reminder, reminder.offsetSeconds > 0));
        text.setTextColor(getAccentColor());
        // Reminder rows hide the add button; new reminders are set through the due date screen.
        row.findViewById(R.id.add_reminder).setVisibility(View.GONE);
        row.findViewById(R.id.reminder_clear).setOnClickListener(
                new TaskReminderRemoveListener(this, reminder, row));
        reminderContainer.addView(row);

        ReminderRow reminderRow = new ReminderRow();
        reminderRow.reminder = reminder;
        reminderRow.view = row;
        reminderRows.add(reminderRow);
    }

    /**
     * The row shown while the task has no reminder. A tap opens the due date screen, where
     * reminders are set; a new task is stored first so that screen can load it.
     */
    void addPlaceholderRow() {
        View row = getLayoutInflater().inflate(R.layout.reminder_row, null);
        TextView text = row.findViewById(R.id.reminder_text);
        text.setText(R.string.add_reminder);
        row.findViewById(R.id.add_reminder).setVisibility(View.GONE);
        row.findViewById(R.id.reminder_clear).setVisibility(View.GONE);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) return;
                if (task.id == null) {
                    applyEdits();
                    PostDao.getInstance().insertItem(task);
                }
                Intent intent = new Intent(TaskActivity.this, DueDateActivity.class);
                intent.putExtra("tski", task.id);
                // Same request code as the popup's due date entry, so the task is reloaded when
                // this screen returns.
                startActivityForResult(intent, 115000000);
            }
        });

        reminderContainer.addView(row);
    }

    boolean isHiddenTask() {
        return task.isHidden();
    }

    /**
     * A theme tint wins; otherwise the accent of the light or dark theme.
     */
    int getAccentColor() {
        Integer tintValue = AppUtils2.getThemeTextColor();
        if (tintValue != null)
            return tintValue;
        // Any theme mode other than LIGHT gets the dark accent.
        return ThemeMode.LIGHT.equals(AppSettings.getThemeMode()) ? accentColorLight : accentColorDark;
    }

    /**
     * Lets the user pick the task's folder; the choice is kept until save.
     */
    void openFolderPicker() {
        Intent intent = new Intent(this, MoveToFolderActivity.class);
        intent.putExtra(StringLookup.get(-22679696503713L), task.ownerId);
        // onActivityResult reads the chosen folder for this request code.
        startActivityForResult(intent, 41200000);
    }

    /**
     * Copies what was typed and ticked into the task and its subtasks, and hands the rows' reminders
     * and attachments, and the removed ones, to the task for the store.
     */
    private void applyEdits() {
        task.title = titleField.getText().toString();
        task.completed = doneCheck.isChecked();

        Collection<Task> subtasks = new ArrayList<>();
        // Subtasks are taken from the rows in view order, so the rows decide both the set of
        // subtasks and their order.
        for (int i = 0; i < subtaskContainer.getChildCount(); i++) {
            View row = subtaskContainer.getChildAt(i);
            Task subtask = (Task) row.getTag();
            subtask.title = ((EditText) row.findViewById(R.id.subtask_title)).getText().toString();
            subtask.completed = ((CompoundButton) row.findViewById(R.id.subtask_done)).isChecked();
            subtasks.add(subtask);
        }
        task.subtasks = subtasks;

        Collection<ReadingProgress> reminders = new ArrayList<>();
        for (ReminderRow row : reminderRows)
            reminders.add(row.reminder);
        task.reminders = reminders;
        // These are copies, so later changes to the screen's lists do not reach task.
        task.deletedReminders = new ArrayList<>(deletedReminders);

        Collection<NoteImage> images = new ArrayList<>();
        for (AttachmentRow row : attachmentRows)
            images.add(row.attachment);
        task.images = images;
        task.deletedImages = new ArrayList<>(deletedAttachments);
    }

    /**
     * Stores the task, its subtasks (a blank title removes one), reminders and attachments, then
     * returns the task id. Nothing happens while a sync of this task is running.
     */
    private void saveTask() {
        if (saving.get()) return;

        applyEdits();
        // A task stored earlier from this screen (by the header, the placeholder or the popup)
        // already has an id and goes through saveComplete.
        if (task.id == null)
            PostDao.getInstance().storeFullRecord(task);
        else
            PostDao.getInstance().saveComplete(task);

        Intent intent = new Intent();
        // task.id is read after the store.
        intent.putExtra(RESULT_ID, task.id);
        setResult(RESULT_OK, intent);
        closeActivity();
    }

    /**
     * The due date, comment, attachment and subtasks screens store what they change, so the task
     * is loaded again, with the edits not saved yet (keepEdits).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        if (requestCode == 115000000 || requestCode == 112300000 || requestCode == 40300000
                || requestCode == 7000000) {
            // task.id is set here, because each of these screens is only started after the task is
            // stored.
            keepEdits(queryTask(task.id));
        }
        if (requestCode == 41200000) {
            // No folder id comes back when the root is chosen.
            String key = StringLookup.get(-12977365382049L);
            // The -1 default is never used, since hasExtra is checked first; the root becomes
            // null.
            task.ownerId = data.hasExtra(key) ? data.getLongExtra(key, -1) : null;
            // The folder is only kept in task until save, so the change counts as an edit.
            edited = true;
        }
    }

    /**
     * Shows the task as stored now with the edits made here and not saved yet: the title and done
     * state on screen, the subtask edits, the folder chosen, and the attachments and reminders
     * removed, which stay removed until save.
     */
    void keepEdits(Task stored) {
        stored.title = titleField.getText().toString();
        stored.completed = doneCheck.isChecked();
        stored.subtasks = keepSubtaskEdits(stored.subtasks);
        // The folder chosen on this screen replaces the stored one until save.
        stored.ownerId = task.ownerId;
        // Copies are taken before loadTask clears both lists, and are added back after it.
        List<NoteImage> removedImages = new ArrayList<>(deletedAttachments);
        List<ReadingProgress> removedReminders = new ArrayList<>(deletedReminders);
        // Removed items are taken out of the reloaded lists so that loadTask does not show them
        // again.
        if (stored.images != null) stored.images.removeAll(removedImages);
        if (stored.reminders != null) stored.reminders.removeAll(removedReminders);
        // task must be replaced before loadTask, which reads the field.
        task = stored;
        loadTask();
        deletedAttachments.addAll(removedImages);
        deletedReminders.addAll(removedReminders);
    }

    /**
     * The stored subtasks in the order of the rows, with the edits made here: a row's title and
     * done box where they were changed, the rows not stored yet, and blank titles, which remove a
     * subtask on save. A row whose subtask is no longer stored goes; a stored subtask without a row
     * comes last.
     */
    Collection<Task> keepSubtaskEdits(Collection<Task> stored) {
        List<Task> subtasks = new ArrayList<>();
        for (int i = 0; i < subtaskContainer.getChildCount(); i++) {
            Task shown = (Task) subtaskContainer.getChildAt(i).getTag();
            // A row without an id is kept as it is. For example, rows [A, new B] with stored [A,
            // C] give [A, B, C]: the stored A, then B, then C from the final loop.
            if (shown.id == null) subtasks.add(shown);
            for (Task subtask : stored) {
                if (!subtask.equals(shown)) continue;
                // Only changed subtasks take the row's values, so stored values are kept for the
                // rest.
                if (changedSubtasks.contains(shown)) {
                    subtask.title = shown.title;
                    subtask.completed = shown.completed;
                }
                subtasks.add(subtask);
            }
        }
        for (Task subtask : stored) {
            if (!subtasks.contains(subtask)) subtasks.add(subtask);
        }
        return subtasks;
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, yes saves and no leaves without saving.
        if (edited && !readOnly)
            AppUtils.showConfirm(R.string.save_confirm_title, R.string.are_you_sure_discard_changes,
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

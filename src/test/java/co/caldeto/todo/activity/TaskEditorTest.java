/*
 * Drives TaskActivity under Robolectric through intents built by open, then checks its views and
 * the merge helpers keepSubtaskEdits and keepEdits, which fold what is on screen into a task as
 * stored now. Every test relies on setUp filling AppSettings first, because the activity is built
 * against that static state. Each test edits rows in the activity's containers, then reads
 * listeners and tags back through shadows to see which Task or row object they hold.
 */
package co.caldeto.todo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.data.dao.Account;
import app.data.dao.NoteImage;
import app.data.dao.ReadingProgress;
import app.data.dao.Task;
import co.caldeto.todo.R;
import model.AccentColor;
import model.ThemeMode;
import settings.AppSettings;
import strings.StringLookup;

/**
 * The task editor, opened for a new task (an existing one is read from the database): the colour
 * extra, the subtask rows and the subtasks screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskEditorTest {

    /**
     * AppSettings is static, so every test starts from the same account, light theme, default
     * accent and no custom accent, whatever an earlier test left there.
     */
    @Before
    public void setUp() {
        AppSettings.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setAccount(new Account());
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
        AppSettings.setInitialized(true);
        AppSettings.setCustomAccent(null);
    }

    /**
     * Puts exactly one extra on the intent. A String goes in as a string, and any other value is
     * cast to Boolean, so passing another type throws ClassCastException. setup() runs the
     * activity through create, start and resume, so its views exist when it returns.
     */
    private static TaskActivity open(String key, Object value) {
        Intent intent = new Intent();
        if (value instanceof String) intent.putExtra(key, (String) value);
        else intent.putExtra(key, (Boolean) value);
        return Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
    }

    /** A list starts with its subtask section. */
    private static TaskActivity openList() {
        // Passes true as a boolean extra under the key from StringLookup, which the other tests
        // need for a visible, clickable subtask section.
        return open(StringLookup.get(-1746025903009L), true);
    }

    /**
     * Sets only id and title, because the merge tests tell stored and on-screen subtasks apart by
     * id alone.
     */
    private static Task task(long id, String title) {
        Task task = new Task();
        task.id = id;
        task.title = title;
        return task;
    }

    @Test
    public void colourExtraSetsTheAccentAndAPlainTaskHidesItsSubtaskSection() {
        // The accent goes in as its string value, and the global accent comes back as the very
        // same enum constant. With no list flag, the subtask header is GONE.
        TaskActivity activity = open(StringLookup.get(-65818348024737L), AccentColor.TODAY.value());
        assertSame(AccentColor.TODAY, AppSettings.getAccentColor());
        assertEquals(View.GONE, activity.findViewById(R.id.subtask_header).getVisibility());
    }

    @Test
    public void typedSubtaskIsTheOneItsMenuHandsOn() {
        TaskActivity activity = openList();
        activity.findViewById(R.id.add_subtask).performClick();
        // One click on add_subtask makes child 0 the new, empty row.
        View row = activity.subtaskContainer.getChildAt(0);
        ((EditText) row.findViewById(R.id.subtask_title)).setText("Milk");
        ((CompoundButton) row.findViewById(R.id.subtask_done)).setChecked(true);

        View menu = row.findViewById(R.id.subtask_menu);
        // The menu's click listener holds a Task, and the asserts show the typed title and the
        // ticked box have already reached it before the menu is used.
        Task handed = ((SubtaskMenuListener) shadowOf(menu).getOnClickListener()).task;
        assertEquals("Milk", handed.title);
        assertTrue(handed.completed);
    }

    @Test
    public void subtaskEditsOutlastTheReloadAfterASubScreen() {
        TaskActivity activity = openList();
        // Three stored subtasks become rows 0 to 2. Row 0's title is then overwritten, and the
        // click adds a fourth, unsaved row at index 3.
        activity.task.subtasks = Arrays.asList(task(1, "Old"), task(2, "Gone"), task(4, "Kept"));
        activity.loadTask();
        ((EditText) activity.subtaskContainer.getChildAt(0).findViewById(R.id.subtask_title)).setText("Typed");
        activity.findViewById(R.id.add_subtask).performClick();

        // As stored now: 1 got a due date, 2 was removed, 4 was renamed, 3 was added.
        Task one = task(1, "Old");
        one.dueDate = new Date();
        Task four = task(4, "Renamed");
        Task three = task(3, "New");
        // Rows are walked in order against the stored list. Id 1 keeps the stored object but takes
        // the typed title. Id 2 has no stored match and drops out. Id 4 keeps the stored object
        // and its new title, since its row was not edited. The unsaved row's own task follows, and
        // stored-only id 3 is appended last, so the result has 4 entries.
        List<Task> merged = new ArrayList<>(activity.keepSubtaskEdits(Arrays.asList(one, four, three)));
        assertEquals(4, merged.size());
        assertSame(one, merged.get(0));
        assertEquals("Typed", one.title);
        assertSame(four, merged.get(1));
        assertEquals("Renamed", four.title);
        // The new row's tag is the Task it edits, so the unsaved subtask in the result is that
        // same object.
        assertSame(activity.subtaskContainer.getChildAt(3).getTag(), merged.get(2));
        assertSame(three, merged.get(3));
    }

    @Test
    public void folderAndRemovalsOutlastTheReloadAfterASubScreen() {
        TaskActivity activity = openList();
        ReadingProgress reminder = new ReadingProgress();
        reminder.reminderId = 5L;
        NoteImage image = new NoteImage();
        image.imageId = 6L;
        activity.task.reminders = new ArrayList<>(Arrays.asList(reminder));
        activity.task.images = new ArrayList<>(Arrays.asList(image));
        // loadTask builds one reminder row and one attachment row from these lists.
        activity.loadTask();
        View clear = activity.reminderContainer.findViewById(R.id.reminder_clear);
        View remove = activity.attachmentContainer.findViewById(R.id.attachment_remove);
        // Runs the removals the clear and remove buttons start, through the action classes wrapped
        // around their listeners.
        new TaskReminderRemoveAction((TaskReminderRemoveListener) shadowOf(clear).getOnClickListener()).run();
        new TaskAttachmentRemoveAction((TaskAttachmentRemoveListener) shadowOf(remove).getOnClickListener()).run();
        // The picker is started for result. Answering RESULT_OK with 9 under the StringLookup key
        // picks folder 9.
        activity.openFolderPicker();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(StringLookup.get(-12977365382049L), 9L));

        // As stored now: the old folder, the reminder and the attachment.
        Task stored = task(1, "Stored");
        stored.ownerId = 8L;
        stored.subtasks = new ArrayList<>();
        ReadingProgress storedReminder = new ReadingProgress();
        storedReminder.reminderId = 5L;
        stored.reminders = new ArrayList<>(Arrays.asList(storedReminder));
        NoteImage storedImage = new NoteImage();
        storedImage.imageId = 6L;
        stored.images = new ArrayList<>(Arrays.asList(storedImage));
        // The stored owner 8 gives way to the picked folder 9. The stored reminder 5 and image 6
        // get no rows back, and the originals stay queued in deletedReminders and
        // deletedAttachments.
        activity.keepEdits(stored);
        assertEquals(Long.valueOf(9L), activity.task.ownerId);
        assertTrue(activity.reminderRows.isEmpty());
        assertTrue(activity.attachmentRows.isEmpty());
        assertEquals(Arrays.asList(reminder), activity.deletedReminders);
        assertEquals(Arrays.asList(image), activity.deletedAttachments);
    }

    @Test
    public void subtaskHeaderOpensTheSubtasksScreenWithTheTaskId() {
        TaskActivity activity = openList();
        // The id is set after the activity was built, so the header click reads it at click time.
        activity.task.id = 7L;
        activity.findViewById(R.id.subtask_header).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SubtasksActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7L, started.intent.getLongExtra(StringLookup.get(-12406134731681L), -1));
        assertEquals(7000000, started.requestCode);
    }
}

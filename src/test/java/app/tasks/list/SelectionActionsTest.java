/*
 * Checks that TaskListAdapter's updateActionMenu hides or leaves visible the right action buttons
 * on the main, subtasks and trash screens for a single selected folder or task. Activities are
 * only built, never started, so their button fields are filled with plain Views by reflection
 * before each call. A separate test checks that every ListMode's comparator keeps two tasks apart
 * when they differ only by id.
 */
package app.tasks.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.data.dao.Account;
import app.data.dao.Note;
import app.data.dao.NoteBase;
import app.data.dao.Task;
import co.caldeto.todo.activity.MainActivity;
import co.caldeto.todo.activity.SubtasksActivity;
import co.caldeto.todo.activity.TrashActivity;
import model.AccentColor;
import model.ListMode;
import model.ThemeMode;
import query.TaskQuery;
import settings.AppSettings;

/**
 * The adapter's offered selection actions reach the buttons that do them on each screen, and every
 * sort order gets a comparator. The screens are not started (their start stops at the database),
 * so their buttons are plain views here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectionActionsTest {

    @Before
    public void setUp() {
        AppSettings.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setAccount(new Account());
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
    }

    /** The names of the screen's buttons that the adapter's offer for the item makes visible. */
    private static Set<String> shown(TaskListAdapter adapter, Activity screen, NoteBase item, String... buttons) {
        for (String button : buttons) {
            // Fresh views on every call keep visibility left over from an earlier call out of the
            // result.
            ReflectionHelpers.setField(screen, button, new View(screen));
        }
        adapter.selectedViews.clear();
        // Only the map's key matters here, so the value is null.
        adapter.selectedViews.put(item, null);
        ReflectionHelpers.callInstanceMethod(adapter, "updateActionMenu");
        Set<String> shown = new HashSet<>();
        for (String button : buttons) {
            if (((View) ReflectionHelpers.getField(screen, button)).getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        return shown;
    }

    /**
     * The due date and hasImages are set so that date and attachment actions can be offered; only
     * the priority varies between calls.
     */
    private static Task task(Integer priority) {
        Task task = new Task();
        task.id = 1L;
        task.priority = priority;
        task.dueDate = new Date();
        task.hasImages = true;
        return task;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    public void mainShowsEveryActionOfferedForAFolderOrATask() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // Set by reflection because the activity's start, which would set up its fields, never
        // ran.
        ReflectionHelpers.setField(main, "maxVisibleItems", 20);
        // The adapter's constructor for MainActivity asks the secure preferences about ads, which
        // need the key store that Robolectric lacks; so the adapter is built as the subtasks
        // screen's and then given to MainActivity, as that constructor does.
        TaskListAdapter adapter = new TaskListAdapter(new ArrayList(),
                Robolectric.buildActivity(SubtasksActivity.class).get());
        // The adapter was built for the subtasks screen, so that link is dropped and MainActivity
        // is wired in its place.
        adapter.subtasksActivity = null;
        adapter.mainActivity = main;
        String[] buttons = {"moveButton", "colorButton", "renameButton", "bumpButton", "toggleButton",
                "dueDateButton", "priorityButton", "attachmentsButton", "deleteButton"};
        Note folder = new Note();
        folder.rowId = 2L;
        // A Note with a row id acts as a folder, which offers only delete, colour, move and
        // rename.
        assertEquals(set("deleteButton", "colorButton", "moveButton", "renameButton"),
                shown(adapter, main, folder, buttons));
        // A task with a priority shows the priority button; the same task with a null priority
        // shows bump instead.
        assertEquals(set("deleteButton", "colorButton", "moveButton", "priorityButton", "dueDateButton",
                "attachmentsButton"), shown(adapter, main, task(3), buttons));
        assertEquals(set("deleteButton", "colorButton", "moveButton", "bumpButton", "dueDateButton",
                "attachmentsButton"), shown(adapter, main, task(null), buttons));
    }

    @Test
    public void subtasksAndTrashShowTheActionsOfferedThere() {
        SubtasksActivity subtasks = Robolectric.buildActivity(SubtasksActivity.class).get();
        ReflectionHelpers.setField(subtasks, "maxVisibleItems", 20);
        assertEquals(set("removeButton", "starButton", "completeButton", "dueDateButton", "editButton"),
                shown(new TaskListAdapter(new ArrayList(), subtasks), subtasks, task(null), "starButton",
                        "completeButton", "reopenButton", "dueDateButton", "editButton", "removeButton"));

        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).get();
        // The trash screen uses the constructor with a -1L argument and offers only restore and
        // delete.
        assertEquals(set("restoreButton", "deleteButton"), shown(new TaskListAdapter(new ArrayList(), -1L, trash),
                trash, task(null), "restoreButton", "deleteButton"));
    }

    /**
     * SortActivity and the main list offer values(); stored and upgraded orders are among them. The
     * lists collect into a TreeSet, which keeps two distinct tasks tied on every compared field.
     */
    @Test
    public void everyOrderHasAComparatorThatKeepsTiedTasks() {
        // A TreeSet treats compare() == 0 as a duplicate, so a comparator that ties these two
        // tasks would drop the second one and leave size 1.
        for (ListMode mode : ListMode.values()) {
            Set<Object> list = new TreeSet<>(MainActivity.comparatorFor(mode, new TaskQuery()));
            for (long id = 1; id <= 2; id++) {
                Task task = task(3);
                task.id = id;
                task.title = "same";
                // One Date object is shared by all three date fields, so both tasks match on every
                // date as well as on title and priority.
                task.dueDate = task.modifiedDate = task.createdDate = new Date(5);
                list.add(task);
            }
            // The mode's name is the failure message, naming the order that lost a task.
            assertEquals(mode.name(), 2, list.size());
        }
    }
}

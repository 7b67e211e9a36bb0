/*
 * Binds a done task and then an open task into the same TaskListAdapter view holder, as recycling
 * does. The check box's button drawable must change from CheckMarkDrawable to something else.
 * Global AppSettings are set first, and the adapter's inflater is replaced before any holder is
 * created.
 */
package app.tasks.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.dao.Account;
import app.data.dao.Task;
import app.util.CheckMarkDrawable;
import co.caldeto.todo.activity.SubtasksActivity;
import model.AccentColor;
import model.ThemeMode;
import settings.AppSettings;

/**
 * Task rows bound into a recycled view holder take the new task's state, not the last one's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRowsTest {

    /**
     * Each task gets a distinct id, a title derived from it, and a given completed state.
     */
    private static Task task(long id, boolean completed) {
        Task task = new Task();
        task.id = id;
        task.title = "task" + id;
        task.completed = completed;
        // Known counts, so the bind asks the database nothing.
        task.subtaskCount = 0;
        return task;
    }

    @Test
    public void aRowRecycledFromADoneTaskShowsTheOpenCheckBox() {
        AppSettings.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setAccount(new Account());
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
        SubtasksActivity screen = Robolectric.buildActivity(SubtasksActivity.class).get();
        // The list is raw-typed; position 0 holds the done task and position 1 the open one.
        TaskListAdapter adapter = new TaskListAdapter(new ArrayList(Arrays.asList(task(1, true), task(2, false))), screen);
        // The adapter's own inflater is looked up by a hidden service name.
        adapter.inflater = LayoutInflater.from(screen);
        // 100 lies beyond both positions bound here.
        adapter.prefetchEnd = 100;

        // A single holder is created for position 0's view type and reused for both binds.
        ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertTrue(((TaskListAdapter.TaskViewHolder) holder).checkBox.getButtonDrawable() instanceof CheckMarkDrawable);
        adapter.onBindViewHolder(holder, 1);
        // If the open task's bind left the done task's drawable in place, this check would fail.
        assertFalse(((TaskListAdapter.TaskViewHolder) holder).checkBox.getButtonDrawable() instanceof CheckMarkDrawable);
    }
}

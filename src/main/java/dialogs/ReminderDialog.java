/*
 * onCreate reads everything synchronously. It first fetches the task through PostDao with a
 * TaskQuery on taskId, to get the title. It then fetches the reminders through ReadDateDao with a
 * ReminderQuery on the same id. One plain TextView per reminder goes into reminderList, in the
 * order the query returns them. The empty view is made visible only when no reminder comes back,
 * and the close button dismisses.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.caldeto.todo.R;

import app.cache.PostDao;
import app.cache.ReadDateDao;
import app.data.dao.ReadingProgress;
import app.data.dao.Task;
import app.util.AppUtils2;
import query.ReminderQuery;
import query.TaskQuery;

import java.util.Collection;

/**
 * Opened instead of the task screen for a locked task, which cannot be edited: shows its title and
 * its reminders, read-only.
 */
public class ReminderDialog extends BaseDialog {

    TextView titleView;
    LinearLayout reminderList;
    TextView emptyView;
    Button closeButton;
    Long taskId;

    /**
     * The id is only stored here, and nothing is loaded until onCreate.
     */
    public ReminderDialog(Context context, Long taskId) {
        super(context);
        this.taskId = taskId;
    }

    @Override
    protected void bindViews() {
        this.titleView = findViewById(R.id.text_view_title);
        this.reminderList = findViewById(R.id.reminder_list);
        this.emptyView = findViewById(R.id.reminder_empty);
        this.closeButton = findViewById(R.id.button_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.reminder_dialog);
        // The task must exist, because next() throws on an empty result.
        TaskQuery taskQuery = new TaskQuery();
        taskQuery.id = taskId;
        // The raw result is cast to Task, and if several rows match, only the first is used.
        Task task = (Task) PostDao.getInstance().query(taskQuery).iterator().next();
        this.titleView.setText(task.title);

        ReminderQuery reminderQuery = new ReminderQuery();
        reminderQuery.taskId = taskId;
        Collection reminders = ReadDateDao.getInstance().query(reminderQuery);
        for (Object o : reminders) {
            // Every result must be a ReadingProgress, or this cast throws ClassCastException.
            ReadingProgress reminder = (ReadingProgress) o;
            TextView text = new TextView(getContext());
            // A positive offsetSeconds is a time of day (all-day task), otherwise an offset from the
            // due time.
            text.setText(AppUtils2.formatReminder(reminder, reminder.offsetSeconds > 0));
            this.reminderList.addView(text);
        }
        // This runs after the loop. With no reminders, reminderList stays empty and this view is
        // the only text shown. Otherwise its visibility is left as the layout sets it.
        if (reminders.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

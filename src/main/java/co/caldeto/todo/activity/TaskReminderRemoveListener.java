/*
 * Holds the activity, the reminder as a ReadingProgress and its row view for
 * TaskReminderRemoveAction, which runs only once the dialog is confirmed.
 */
package co.caldeto.todo.activity;

import android.view.View;

import app.data.dao.ReadingProgress;

import co.caldeto.todo.R;

import app.util.AppUtils;

/**
 * Click handler for a reminder row's remove control. It does nothing while the activity is
 * read-only, and otherwise asks for confirmation first.
 */
class TaskReminderRemoveListener implements View.OnClickListener {

    final TaskActivity activity;
    final ReadingProgress reminder;
    final View rowView;

    TaskReminderRemoveListener(TaskActivity activity, ReadingProgress reminder, View rowView) {
        this.activity = activity;
        this.reminder = reminder;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View view) {
        // Read-only is checked on each click, not when the listener is built, so no dialog opens
        // while editing is off.
        if (activity.readOnly) return;
        AppUtils.showConfirmDialog(R.string.remove_confirmation, R.string.confirm,
            new TaskReminderRemoveAction(this), activity);
    }
}

package co.caldeto.todo.activity;

import android.view.View;

import app.data.dao.ReadingProgress;

import co.caldeto.todo.R;

import app.util.AppUtils;

/**
 * Asks for confirmation before a reminder row is removed. ReminderRemoveAction is passed as the
 * confirm action.
 */
class ReminderRemoveListener implements View.OnClickListener {

    final DueDateActivity activity;

    final ReadingProgress reading;
    final View row;

    ReminderRemoveListener(DueDateActivity activity, ReadingProgress n, View row) {
        this.activity = activity;
        reading = n;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showConfirmDialog(R.string.remove_reminder_confirm, R.string.remove_the_reminder_confirm,
                new ReminderRemoveAction(this), activity);
    }
}

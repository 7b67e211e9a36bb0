/*
 * Click handler for a reminder row's clear icon. It keeps the activity, reminder and row view, and
 * shows a confirmation whose action, ReminderRemoveAction, removes them.
 */
package co.caldeto.todo.activity;

import android.view.View;

import app.data.dao.ReadingProgress;

import co.caldeto.todo.R;

import app.util.AppUtils;

class ReminderRemoveListener implements View.OnClickListener {

    final DueDateActivity activity;

    final ReadingProgress reminder;
    final View rowView;

    ReminderRemoveListener(DueDateActivity activity, ReadingProgress reminder, View rowView) {
        this.activity = activity;
        this.reminder = reminder;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showConfirmDialog(R.string.remove_reminder_confirm, R.string.remove_the_reminder_confirm,
                new ReminderRemoveAction(this), activity);
    }
}

/*
 * Removes a reminder once the user confirms: it drops the row from reminderRows and its view from
 * the container, records the reminder in deletedReminders and marks the screen edited. When no
 * rows remain, it restores the placeholder row.
 */
package co.caldeto.todo.activity;

import callback.BackgroundTask;

class ReminderRemoveAction implements BackgroundTask {

    final ReminderRemoveListener listener;

    ReminderRemoveAction(ReminderRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TaskActivity.ReminderRow match = null;
        for (Object o : listener.activity.reminderRows) {
            TaskActivity.ReminderRow row =
                    (TaskActivity.ReminderRow) o;
            // Matches the row by equals against the reminder captured when the row was built.
            if (row.reminder.equals(listener.reminder)) {
                match = row;
                break;
            }
        }

        listener.activity.reminderRows.remove(match);
        listener.activity.deletedReminders.add(listener.reminder);
        listener.activity.reminderContainer.removeView(listener.rowView);
        listener.activity.edited = true;

        if (listener.activity.reminderRows.isEmpty())
            listener.activity.addPlaceholderRow();
    }

}

/*
 * Confirmed removal of one reminder. It follows the same steps as the attachment removal, over
 * reminderRows and reminderContainer, and adds a placeholder row once none remain. Every value is
 * read through the listener that created it.
 */
package co.caldeto.todo.activity;

import callback.BackgroundTask;

/**
 * Runs only after the user confirms removing one reminder row.
 */
class TaskReminderRemoveAction implements BackgroundTask {

    final TaskReminderRemoveListener remover;

    TaskReminderRemoveAction(TaskReminderRemoveListener remover) {
        this.remover = remover;
    }

    @Override
    public void run() {
        TaskActivity.ReminderRow target = null;
        // Rows are matched by equals on the reminder, and only the first match is taken.
        for (TaskActivity.ReminderRow row : remover.activity.reminderRows) {
            if (row.reminder.equals(remover.reminder)) {
                target = row;
                break;
            }
        }
        // A null target, when nothing matched, leaves the list unchanged, so the isEmpty check
        // below sees the list as it was.
        remover.activity.reminderRows.remove(target);
        // The reminder is queued in deletedReminders and edited is set; the row view goes too.
        remover.activity.deletedReminders.add(remover.reminder);
        remover.activity.reminderContainer.removeView(remover.rowView);
        remover.activity.edited = true;
        // With the last reminder gone, show the empty row again
        if (remover.activity.reminderRows.isEmpty()) {
            remover.activity.addPlaceholderRow();
        }
    }
}

package co.caldeto.todo.activity;

import callback.BackgroundTask;

class ReminderRemoveAction implements BackgroundTask {

    final ReminderRemoveListener listener;

    ReminderRemoveAction(ReminderRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the confirmed reminder's row and queues the reminder as deleted for the next save.
     * Once no reminders are left, the placeholder row is restored.
     */
    @Override
    public void run() {
        TaskActivity.ReminderRow match = null;
        for (Object o : listener.activity.reminderRows) {
            TaskActivity.ReminderRow r =
                    (TaskActivity.ReminderRow) o;
            if (r.reminder.equals(listener.reading)) {
                match = r;
                break;
            }
        }

        listener.activity.reminderRows.remove(match);
        listener.activity.deletedReminders.add(listener.reading);
        listener.activity.reminderContainer.removeView(listener.row);
        listener.activity.edited = true;

        if (listener.activity.reminderRows.isEmpty())
            listener.activity.addAddRow();
    }

}

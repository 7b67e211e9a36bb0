/*
 * Confirmed removal of one attachment: the first matching entry leaves attachmentRows, the
 * attachment is queued in deletedAttachments, its view leaves attachmentContainer and the activity
 * is marked edited. Every value is read through the listener that created this action.
 */
package co.caldeto.todo.activity;

import callback.BackgroundTask;

/**
 * Runs only after confirmation. Unlike the reminder version, no placeholder row comes back when
 * the list empties.
 */
class TaskAttachmentRemoveAction implements BackgroundTask {

    final TaskAttachmentRemoveListener remover;

    TaskAttachmentRemoveAction(TaskAttachmentRemoveListener remover) {
        this.remover = remover;
    }

    @Override
    public void run() {
        TaskActivity.AttachmentRow target = null;
        // Only the first row whose attachment equals the removed one is taken.
        for (TaskActivity.AttachmentRow row : remover.activity.attachmentRows) {
            if (row.attachment.equals(remover.attachment)) {
                target = row;
                break;
            }
        }
        // If no row matched, target stays null and this remove changes nothing, but the steps
        // below still run.
        remover.activity.attachmentRows.remove(target);
        remover.activity.deletedAttachments.add(remover.attachment);
        remover.activity.attachmentContainer.removeView(remover.rowView);
        remover.activity.edited = true;
    }
}

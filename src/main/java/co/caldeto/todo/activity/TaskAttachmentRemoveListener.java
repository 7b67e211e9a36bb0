/*
 * Sits on each attachment row's remove control and holds the activity, the attachment and the row
 * view, which the removal action later reads through its remover field.
 */
package co.caldeto.todo.activity;

import android.view.View;

import app.data.dao.NoteImage;

import co.caldeto.todo.R;

import app.util.AppUtils;

/**
 * Click handler for an attachment row's remove control. It does nothing while read-only, and
 * otherwise asks for confirmation first.
 */
class TaskAttachmentRemoveListener implements View.OnClickListener {

    final TaskActivity activity;
    final NoteImage attachment;
    final View rowView;

    TaskAttachmentRemoveListener(TaskActivity activity, NoteImage attachment, View rowView) {
        this.activity = activity;
        this.attachment = attachment;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View view) {
        // Read-only is checked at click time, so a row built while editing was allowed does
        // nothing once the activity turns read-only.
        if (activity.readOnly) return;
        AppUtils.showConfirmDialog(R.string.remove_confirmation,R.string.confirm,
                new TaskAttachmentRemoveAction(this),activity);
    }
}

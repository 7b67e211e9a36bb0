/*
 * Builds and toggles the icon popup for one subtask row of TaskActivity. On each tap it picks the
 * tint from the accent settings and makes a fresh set of three tinted icons, offering only those
 * for items the subtask lacks. It then either closes the popup that is already open or opens a new
 * DrawablePopup, whose SubtaskMenuAction keeps the same icon instances for matching. The open
 * popup lives in activity.contextMenu, so only one exists at a time across all rows.
 */
package co.caldeto.todo.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.data.dao.Task;

import dialogs.DrawablePopup;

import model.AccentColor;

import co.caldeto.todo.R;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the popup for one task row, offering due date, comment and attachments. A second tap on
 * the same row closes it instead.
 */
class SubtaskMenuListener implements View.OnClickListener {

    /**
     * The row's subtask. Its fields decide which icons are offered, and SubtaskMenuAction stores
     * and opens it through this listener.
     */
    final Task task;
    final TaskActivity activity;
    /**
     * The row's menu button. It anchors the popup and is compared with the open popup's anchor to
     * detect a second tap.
     */
    final View rowView;

    SubtaskMenuListener(TaskActivity activity, Task task, View rowView) {
        this.activity = activity;
        this.task = task;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View view) {
        // The custom accent wins over the default one. Dark accents get the dark icon tint.
        AccentColor selectedAccent = AppSettings.getCustomAccent() != null
            ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent();
        // Light tint by default. For example, when the chosen accent is in getDarkAccents,
        // accentColorDark is used instead.
        int accent = activity.accentColorLight;
        if (AppSettings.getDarkAccents().contains(selectedAccent))
            accent = activity.accentColorDark;
        List<Drawable> icons = new ArrayList<>();

        // All three drawables are created on every tap, even when not offered, because
        // SubtaskMenuAction needs all three references to compare against.
        Drawable calendarIcon = ContextCompat.getDrawable(activity, R.drawable.ic_due_date);
        // mutate keeps the color filter from reaching other uses of the same drawable resource.
        calendarIcon.mutate();
        // Each icon is offered only while its item is unset. The due date also needs the task not
        // completed and the done box unchecked.
        if (task.dueDate == null && !task.completed &&
            !activity.doneCheck.isChecked()) {
            calendarIcon.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);
            icons.add(calendarIcon);
        }

        Drawable commentIcon = ContextCompat.getDrawable(activity, R.drawable.ic_comment);
        commentIcon.mutate();
        if (task.content == null) {
            commentIcon.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);
            icons.add(commentIcon);
        }

        Drawable attachIcon = ContextCompat.getDrawable(activity, R.drawable.ic_attachment);
        attachIcon.mutate();
        if (!task.hasImages) {
            attachIcon.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);
            icons.add(attachIcon);
        }
        // With no icon to offer, the row's menu view turns invisible and keeps its space in the
        // layout.
        if (icons.isEmpty()) rowView.setVisibility(View.INVISIBLE);

        boolean closeOnly = false;
        if (activity.contextMenu != null) {
            activity.contextMenu.hide();
            // An open popup always closes. If it was anchored on this row, this tap only closes
            // it.
            if (activity.contextMenu.getAnchor() == rowView) closeOnly = true;
            activity.contextMenu = null;
        }

        if (!closeOnly) {
            // The action receives all three drawables whether they are offered or not, so
            // whichever icons are in the list can be matched by identity.
            activity.contextMenu = new DrawablePopup(rowView, icons,
                new SubtaskMenuAction(this, calendarIcon,
                    commentIcon, attachIcon));
            activity.contextMenu.showPopup();
        }
    }
}

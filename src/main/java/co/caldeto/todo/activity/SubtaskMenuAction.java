/*
 * Runs the action behind one popup icon of a subtask row. It reaches the row's subtask and the
 * TaskActivity through the SubtaskMenuListener that built it. A new parent task is inserted first,
 * then the subtask is inserted under it, and only then is the chosen screen started with the
 * subtask's id. The three drawables are the instances the listener put in the popup, and the
 * chosen icon is matched against them by reference. Last, the activity's shared contextMenu is
 * cleared.
 */
package co.caldeto.todo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import app.cache.PostDao;

import callback.SelectionListener;

import strings.StringLookup;

/**
 * Handles a popup choice. It first makes sure the parent task and this subtask are stored, then
 * opens the matching screen for a result.
 */
class SubtaskMenuAction implements SelectionListener {

    /**
     * The same instances the listener put in the popup list. A freshly loaded copy of the same
     * resource would never match.
     */
    final Drawable calendarIcon;
    final Drawable commentIcon;
    final Drawable attachIcon;
    /**
     * Gives access to the row's subtask (menuClick.task) and to the TaskActivity and its task.
     */
    final SubtaskMenuListener menuClick;

    SubtaskMenuAction(SubtaskMenuListener menuClick, Drawable calendarIcon,
            Drawable commentIcon, Drawable attachIcon) {
        this.menuClick = menuClick;
        this.calendarIcon = calendarIcon;
        this.commentIcon = commentIcon;
        this.attachIcon = attachIcon;
    }

    @Override
    public void onSelected(Object value) { onMenuItemChosen((Drawable) value); }

    public void onMenuItemChosen(Drawable icon) {
        // A new, unsaved parent task has to be stored before its subtask
        if (menuClick.activity.isNew && menuClick.activity.task.id == null) {
            if (menuClick.activity.task.title == null) {
                // An untitled task gets a default title before it is stored, since the user has
                // not saved it yet.
                menuClick.activity.task.title = StringLookup.get(-3816200139681L);
            }
            // The subtask below reads the parent's id after this store.
            PostDao.getInstance().insertItem(menuClick.activity.task);
        }

        // A subtask without an id is stored under the parent's id and folder, with the parent's
        // colorName and repeatCount, so the opened screen receives an id.
        if (menuClick.task.id == null) {
            menuClick.task.parentId = menuClick.activity.task.id;
            menuClick.task.ownerId = menuClick.activity.task.ownerId;
            if (menuClick.task.title == null) {
                // An untitled subtask also gets a default title before its insert.
                menuClick.task.title = StringLookup.get(-3824790074273L);
            }
            // The subtask takes these two values from the parent, matching what the parent holds
            // at this moment.
            menuClick.task.colorName = menuClick.activity.task.colorName;
            menuClick.task.repeatCount = menuClick.activity.task.repeatCount;
            PostDao.getInstance().insertItem(menuClick.task);
        }

        // Icons are told apart by identity. These must be the same drawable instances that were
        // handed to the popup.
        if (icon == calendarIcon) {
            Intent intent = new Intent(menuClick.activity, DueDateActivity.class);
            intent.putExtra(StringLookup.get(-3833380008865L), menuClick.task.id);
            intent.putExtra(StringLookup.get(-3854854845345L), menuClick.activity.isHiddenTask());
            // Each screen is started with its own request code, 115000000, 112300000 or 40300000,
            // which comes back with its result.
            menuClick.activity.startActivityForResult(intent, 115000000);
        } else if (icon == commentIcon) {
            Intent intent = new Intent(menuClick.activity, CommentActivity.class);
            intent.putExtra(StringLookup.get(-3867739747233L), menuClick.task.id);
            intent.putExtra(StringLookup.get(-3889214583713L), menuClick.task.colorName);
            menuClick.activity.startActivityForResult(intent, 112300000);
        } else if (icon == attachIcon) {
            Intent intent = new Intent(menuClick.activity, AttachmentsActivity.class);
            intent.putExtra(StringLookup.get(-3906394452897L), menuClick.task.id);
            intent.putExtra(StringLookup.get(-3927869289377L), menuClick.task.colorName);
            intent.putExtra(StringLookup.get(-3945049158561L), menuClick.activity.isHiddenTask());
            menuClick.activity.startActivityForResult(intent, 40300000);
        }
        // Dropping the reference makes the next row tap open a fresh popup rather than toggle.
        menuClick.activity.contextMenu = null;
    }
}

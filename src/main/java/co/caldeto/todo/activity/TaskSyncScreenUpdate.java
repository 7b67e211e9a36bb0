/*
 * Posted by the success callback and run on the main thread. It swaps in the returned task only if
 * that task is newer, reloads the screen from it, and then tears down the spinner that TaskSync
 * added.
 */
package co.caldeto.todo.activity;

import crypto.DecryptException;

import app.data.dao.Task;

import co.caldeto.todo.R;

import app.util.AppUtils;

class TaskSyncScreenUpdate implements java.lang.Runnable {

    final Task saved;
    final TaskSyncSuccessCallback callback;

    TaskSyncScreenUpdate(TaskSyncSuccessCallback callback, Task saved) {
        this.callback = callback;
        this.saved = saved;
    }

    @Override
    public void run() {
        // Only take over the result when it is newer than the task on screen
        if (saved.timestamp.after(callback.saveTask.activity.task.timestamp)) {
            // The saved copy replaces the task on screen, and the modified flags of it and its
            // children are reset.
            callback.saveTask.activity.task = saved;
            // The flags are reset on the adopted copy. after is strict, so a result whose
            // timestamp equals the shown task's is never adopted.
            saved.modified = false;
            if (saved.subtasks != null) {
                for (Task child : saved.subtasks)
                    child.modified = false;
            }
            // A locked task reloads only with a password. Without one, or on a DecryptException,
            // the folder picker opens. An unlocked task drops the password, then reloads.
            if (callback.saveTask.activity.task.locked) {
                if (callback.saveTask.activity.password != null) {
                    try {
                        callback.saveTask.activity.loadTask();
                    } catch (DecryptException e) { callback.saveTask.activity.openFolderPicker(); }
                } else callback.saveTask.activity.openFolderPicker();
            } else {
                // Clearing password before loadTask means an unlocked task reloads without any
                // password kept from an earlier unlock.
                callback.saveTask.activity.password = null;
                callback.saveTask.activity.loadTask();
            }
        }
        // The spinner goes and the toast shows even when an older result was ignored.
        callback.spinner.clearAnimation();
        callback.saveTask.activity.rootLayout.removeView(callback.spinner);
        AppUtils.showToast(R.string.task_synced);
    }
}

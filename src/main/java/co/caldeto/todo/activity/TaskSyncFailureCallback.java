/*
 * Handles a failed save. saving clears on whatever thread reports the failure, while the view
 * cleanup is posted to rootLayout so it runs on the main thread.
 */
package co.caldeto.todo.activity;

import android.widget.ImageView;

import callback.JobCallback;

/**
 * Failure path. It clears saving, then posts spinner removal to the main thread, and no toast
 * follows.
 */
class TaskSyncFailureCallback implements JobCallback {

    final ImageView spinner;
    final TaskSync saveTask;

    TaskSyncFailureCallback(TaskSync saveTask, ImageView spinner) {
        this.saveTask = saveTask;
        this.spinner = spinner;
    }

    @Override
    public void onResult(Object error) {
        // The error is cast to Exception.
        onSyncFailed((Exception) error);
    }

    public void onSyncFailed(Exception error) {
        // Cleared before posting, so the flag no longer reports a save even while the spinner is
        // still on screen.
        saveTask.activity.saving.set(false);
        saveTask.activity.rootLayout.post(new TaskSyncFailureCleanup(this,error));
    }
}

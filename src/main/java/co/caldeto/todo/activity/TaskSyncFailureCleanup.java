/*
 * Runs on the main thread through rootLayout.post and undoes what TaskSync added, using the
 * spinner and activity held by the failure callback.
 */
package co.caldeto.todo.activity;

import app.util.SyncService;

/**
 * Main-thread cleanup after a failed save. It stops and removes the spinner, then logs the error.
 */
class TaskSyncFailureCleanup implements java.lang.Runnable {

    final Exception error;
    final TaskSyncFailureCallback callback;

    TaskSyncFailureCleanup(TaskSyncFailureCallback failureCallback, Exception error) {
        this.callback = failureCallback;
        this.error = error;
    }

    @Override
    public void run() {
        // The endless rotation is stopped before the view is removed from the layout.
        callback.spinner.clearAnimation();
        callback.saveTask.activity.rootLayout.removeView(callback.spinner);
        SyncService.logException(error);
    }
}

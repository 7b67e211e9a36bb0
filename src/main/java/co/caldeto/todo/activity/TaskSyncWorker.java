/*
 * Runs on the executor thread that TaskSync chose. It calls SyncService.saveTask with the
 * activity's current task and passes both callbacks on to it.
 */
package co.caldeto.todo.activity;

import callback.JobCallback;

import callback.ResultCallback;

import app.util.SyncService;

/**
 * Background save. An exception thrown from saveTask itself is logged and passed to the same
 * failure callback, so saving still clears.
 */
class TaskSyncWorker implements Runnable {

    final ResultCallback onSuccess;
    final JobCallback onFailure;
    final TaskSync saveTask;

    TaskSyncWorker(TaskSync saveTask, ResultCallback onSuccess, JobCallback onFailure) {
        this.saveTask = saveTask;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        try {
            // The task is read when the worker runs, not when TaskSync queued it, so a replacement
            // made in between is the one saved.
            SyncService.saveTask(saveTask.activity.task, onSuccess, onFailure);
        } catch (Exception error) {
            SyncService.logException(error);
            onFailure.onResult(error);
        }
    }
}

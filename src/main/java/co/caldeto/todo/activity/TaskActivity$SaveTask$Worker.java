package co.caldeto.todo.activity;

import callback.JobCallback;

import callback.ResultCallback;

import app.util.SyncService;

/**
 * Background save. An exception thrown from saveTask itself is logged and passed to the same
 * failure callback, so saving still clears.
 */
class TaskActivity$SaveTask$Worker implements Runnable {

    final ResultCallback onSuccess;
    final JobCallback onFailure;
    final TaskActivity$SaveTask saveTask;

    TaskActivity$SaveTask$Worker(TaskActivity$SaveTask saveTask, ResultCallback onSuccess, JobCallback onFailure) {
        this.saveTask = saveTask;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        try {
            SyncService.saveTask(saveTask.activity.task, onSuccess, onFailure);
        } catch (Exception error) {
            SyncService.logException(error);
            onFailure.onResult(error);
        }
    }
}

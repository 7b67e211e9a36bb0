package co.caldeto.todo.activity;

import android.widget.ImageView;

import callback.JobCallback;

/**
 * Failure path. It clears saving, then posts spinner removal to the main thread, and no toast
 * follows.
 */
class TaskActivity$SaveTask$FailureCallback implements JobCallback {

    final ImageView spinner;
    final TaskActivity$SaveTask saveTask;

    TaskActivity$SaveTask$FailureCallback(TaskActivity$SaveTask saveTask, ImageView spinner) {
        this.saveTask = saveTask;
        this.spinner = spinner;
    }

    @Override
    public void onResult(Object error) {
        // The error is cast to Exception.
        onLoadFailed((Exception) error);
    }

    public void onLoadFailed(Exception error) {
        saveTask.activity.saving.set(false);
        saveTask.activity.rootLayout.post(new TaskActivity$SaveTask$FailureCallback$Fail(this,error));
    }
}

/*
 * Carries SyncService's success report back to the screen. It casts the result to Task, clears the
 * saving flag at once and posts a TaskSyncScreenUpdate that carries the saved task.
 */
package co.caldeto.todo.activity;

import android.widget.ImageView;

import callback.ResultCallback;

import app.data.dao.Task;

/**
 * Success path. It may run off the main thread, so the screen update is posted to rootLayout.
 */
class TaskSyncSuccessCallback implements ResultCallback {

    final ImageView spinner;
    final TaskSync saveTask;

    TaskSyncSuccessCallback(TaskSync saveTask, ImageView spinner) {
        this.saveTask = saveTask;
        this.spinner = spinner;
    }

    @Override
    public void onResult(Object saved) {
        // The result is expected to be a Task and is cast as such.
        onSynced((Task) saved);
    }

    /**
     * saving clears at once, while the screen update waits for the posted Runnable.
     */
    public void onSynced(Task saved) {
        saveTask.activity.saving.set(false);

        saveTask.activity.rootLayout.post(new TaskSyncScreenUpdate(this,saved));
    }
}

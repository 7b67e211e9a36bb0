/*
 * One-method callback; SyncService.saveTask passes it the task as the server returned it.
 */
package callback;

/**
 * Receives the result of a job that succeeded.
 */
public interface ResultCallback {

    void onResult(Object result);

}

/*
 * One-method callback; in SyncService.saveTask it receives the exception that stopped the save.
 */
package callback;

/**
 * Receives the result of a background job: a file, a fetched record or the error that stopped it.
 */
public interface JobCallback {

    void onResult(Object result);

}

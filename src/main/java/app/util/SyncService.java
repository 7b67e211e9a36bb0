package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.cache.ItemCache;
import app.cache.PostDao;
import app.data.dao.Task;
import callback.BackupCallback;
import callback.ResultCallback;
import settings.AppSettings;
import strings.StringLookup;

/**
 * The app's side of synchronization: whether it is on, starting a run and syncing one task. The
 * server side is SyncServer.
 */
public abstract class SyncService {

    static Logger log = LoggerFactory.getLogger(SyncService.class);

    /**
     * The same switch under which the stores record changes in the change journal.
     */
    public static boolean isSyncEnabled() {
        return ItemCache.isLogging();
    }

    /**
     * Runs a sync on the shared executor, so it may be called from the main thread. The time of
     * the run is stored where SyncJobWorker and SynchronizationReceiver read it.
     */
    public static void startSync() {
        AppUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SyncServer.exchange();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
                    prefs.edit().putLong(StringLookup.get(-23736258458529L), System.currentTimeMillis()).apply();
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    /**
     * Stores the task and sends it to the server; a stored task is saved as a background save,
     * which keeps its modified date. Blocks, so it runs off the main thread. Exactly
     * one callback runs: onSuccess with the task as the server holds it, or onFailure with the
     * exception, which the failure callback logs.
     */
    public static void saveTask(Task task, ResultCallback onSuccess, BackupCallback onFailure) {
        Task saved;
        try {
            if (task.id == null) {
                PostDao.getInstance().storeFullRecord(task);
            } else {
                PostDao.getInstance().saveInBackground(task);
            }
            saved = SyncServer.send(task);
        } catch (Exception e) {
            onFailure.onResult(e);
            return;
        }
        onSuccess.onResult(saved);
    }

    public static void logException(Exception e) {
        log.error(e.getMessage(), e);
    }

}

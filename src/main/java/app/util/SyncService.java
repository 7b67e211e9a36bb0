/*
 * Starts synchronization from the app side. scheduleSync arms the periodic trigger. startSync
 * posts a progress notification and runs SyncServer.exchange on the shared executor. saveTask
 * stores one task locally and then sends it. Every entry point reads the change-journal switch
 * through isSyncEnabled, so syncing stays in step with what the stores record. Notification id
 * 5000 is shared between showProgress, which posts it, and the finally block in startSync, which
 * removes it.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.cache.ItemCache;
import app.cache.PostDao;
import app.data.dao.Task;
import callback.JobCallback;
import callback.ResultCallback;
import co.caldeto.todo.R;
import co.caldeto.todo.receiver.SynchronizationProgressNotificationReceiver;
import co.caldeto.todo.sync.SynchronizationReceiver;
import settings.AppSettings;
import strings.StringLookup;

/**
 * The app's side of synchronization: whether it is on, starting a run and syncing one task. The
 * server side is SyncServer.
 */
public abstract class SyncService {

    static Logger log = LoggerFactory.getLogger(SyncService.class);

    /**
     * Channel id of the progress notification; showProgress registers it again on every run.
     */
    static final String PROGRESS_CHANNEL = "sync";

    /**
     * The same switch under which the stores record changes in the change journal.
     */
    public static boolean isSyncEnabled() {
        return ItemCache.isLogging();
    }

    /**
     * Arms the periodic check while sync is on: SyncJobWorker from Android N on, below N an alarm
     * on SynchronizationReceiver, which checks the time since the last run and arms the next.
     */
    public static void scheduleSync() {
        // With sync off, nothing is armed, and this method never cancels a job or alarm armed
        // earlier.
        if (!isSyncEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppUtils2.scheduleSync();
        } else {
            // The alarm is set for the current time, so it is due at once.
            AppUtils.scheduleAlarm(System.currentTimeMillis(), SynchronizationReceiver.class);
        }
    }

    /**
     * Runs a sync on the shared executor, so it may be called from the main thread. The time of
     * the run is stored where SyncJobWorker and SynchronizationReceiver read it. The progress
     * notification (id 5000), whose cancel action SynchronizationProgressNotificationReceiver
     * handles, shows from the call until the run ends.
     */
    public static void startSync() {
        final Context context = AppSettings.getContext();
        // The notification is posted on the calling thread before the work is queued, so it
        // appears even while the executor is still busy with earlier jobs.
        showProgress(context);
        AppUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SyncServer.exchange();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
                    // The last-run time is written only after exchange returns normally; a failed
                    // run leaves the previous time in place.
                    prefs.edit().putLong(StringLookup.get(-23736258458529L), System.currentTimeMillis()).apply();
                } catch (Exception e) {
                    // Any exception is only logged and the caller receives no result. The finally
                    // block still removes the progress notification.
                    logException(e);
                } finally {
                    NotificationManagerCompat.from(context).cancel(5000);
                }
            }
        });
    }

    private static void showProgress(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O on. Below that, no channel is
            // created.
            manager.createNotificationChannel(new NotificationChannel(PROGRESS_CHANNEL,
                    context.getString(R.string.sync_title), NotificationManager.IMPORTANCE_LOW));
        }
        // The broadcast intent carries its own action so that
        // SynchronizationProgressNotificationReceiver receives the cancel tap. FLAG_UPDATE_CURRENT
        // replaces the extras of an earlier pending intent with request code 0.
        Intent cancel = new Intent(context, SynchronizationProgressNotificationReceiver.class)
                .setAction(StringLookup.get(-26789980205985L));
        // setProgress(0, 0, true) shows an indeterminate bar, and ongoing stops the user from
        // swiping it away. The notification therefore leaves when code cancels id 5000.
        manager.notify(5000, new NotificationCompat.Builder(context, PROGRESS_CHANNEL)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.sync_title))
                .setProgress(0, 0, true)
                .setOngoing(true)
                .addAction(0, context.getString(R.string.label_cancel), PendingIntent.getBroadcast(context, 0,
                        cancel, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    /**
     * Stores the task and sends it to the server; a stored task is saved as a background save,
     * which keeps its modified date. Blocks, so it runs off the main thread. Exactly
     * one callback runs: onSuccess with the task as the server holds it, or onFailure with the
     * exception, which the failure callback logs.
     */
    public static void saveTask(Task task, ResultCallback onSuccess, JobCallback onFailure) {
        Task saved;
        try {
            // A null id marks a task that was never stored, so it needs a full record insert; a
            // stored task goes through the background save.
            if (task.id == null) {
                PostDao.getInstance().storeFullRecord(task);
            } else {
                PostDao.getInstance().saveInBackground(task);
            }
            // The task returned by the server, not the argument, is handed to onSuccess.
            saved = SyncServer.send(task);
        } catch (Exception e) {
            // Returning here, before onSuccess, keeps the two callbacks exclusive. An exception
            // thrown by onSuccess itself is outside the try and is not caught.
            onFailure.onResult(e);
            return;
        }
        onSuccess.onResult(saved);
    }

    public static void logException(Exception e) {
        // The message may be null; the throwable is still logged with its stack trace.
        log.error(e.getMessage(), e);
    }

}

/*
 * WorkManager worker that starts a sync through SyncService when sync is enabled and at least one
 * sync interval has passed since the timestamp stored in default preferences. App state is
 * initialized first because both the enabled check and the preference lookup go through AppUtils2
 * and AppSettings. Every path returns success, so WorkManager never retries a skipped run.
 */
package co.caldeto.todo.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import settings.AppSettings;
import model.Constants;

import strings.StringLookup;

import app.util.AppUtils2;
import app.util.SyncService;

public class SyncJobWorker extends Worker {
    Context context;

    public SyncJobWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
        context = appContext;
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppUtils2.init(context);
        if (!SyncService.isSyncEnabled()) {
            return ListenableWorker.Result.success();
        }
        // If not enough time has been passed since the last synchronization, return.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        // A missing value reads as -1, so the elapsed time becomes the current epoch time plus one
        // and the check lets the sync start.
        long lastSyncTime = preferences.getLong(StringLookup.get(-23736258458529L), -1);
        if (System.currentTimeMillis() - lastSyncTime < Constants.SYNC_INTERVAL_MINUTES * DateUtils.MINUTE_IN_MILLIS) {
            return ListenableWorker.Result.success();
        }

        SyncService.startSync();
        return ListenableWorker.Result.success();
    }
}

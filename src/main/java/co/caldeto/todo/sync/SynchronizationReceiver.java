/*
 * Broadcast receiver that runs the same elapsed-time check as SyncJobWorker. After initializing
 * app state it stops if sync is disabled, and starts SyncService once the stored timestamp is at
 * least one interval old. Otherwise, on releases before Android N, it sets an alarm that targets
 * this receiver again.
 */
package co.caldeto.todo.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import model.Constants;

import app.util.AppUtils;
import app.util.SyncService;

import settings.AppSettings;

import strings.StringLookup;

import app.util.AppUtils2;

public class SynchronizationReceiver extends BaseSyncReceiver {
    private static Logger logger = LoggerFactory.getLogger(StringLookup.get(-23714783622049L));
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils2.init(context);
        if (!SyncService.isSyncEnabled()) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        long lastSyncTime = preferences.getLong(StringLookup.get(-23697603752865L), -1);
        // This uses >= while SyncJobWorker skips on <, so both start a sync at exactly one
        // interval.
        if (System.currentTimeMillis() - lastSyncTime >= Constants.SYNC_INTERVAL_MINUTES * DateUtils.MINUTE_IN_MILLIS) {
            SyncService.startSync();
            return;
        }

        // Below Android N, schedule the next check explicitly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Reaching here means now minus lastSyncTime is below the interval, so this time is in
            // the future; the alarm reruns this check once the interval has fully elapsed.
            AppUtils.scheduleAlarm(
                    lastSyncTime + Constants.SYNC_INTERVAL_MINUTES * DateUtils.MINUTE_IN_MILLIS,
                    SynchronizationReceiver.class
            );
        }
    }
}

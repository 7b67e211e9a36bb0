package co.caldeto.todo.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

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

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        long lastSyncTime = sp.getLong(StringLookup.get(-23697603752865L), -1);
        long diff = System.currentTimeMillis() - lastSyncTime;
        if (diff >= Constants.SYNC_INTERVAL_MINUTES * 60000) {
            SyncService.startSync();
            return;
        }

        // Below Android N, schedule the next check explicitly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppUtils.scheduleAlarm(
                    lastSyncTime + Constants.SYNC_INTERVAL_MINUTES * 60000,
                    SynchronizationReceiver.class
            );
        }
    }
}

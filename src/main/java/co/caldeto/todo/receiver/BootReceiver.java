/*
 * Runs once the device has booted: it restores settings, opens the item cache, picks the active
 * account, then schedules due reminders and synchronization again.
 */
package co.caldeto.todo.receiver;

import settings.AppSettings;

import android.content.Context;
import android.content.Intent;

import app.cache.ArchiveDao;
import app.cache.ItemCache;

import app.data.dao.Account;

import app.util.AppUtils2;
import app.util.SyncService;

/**
 * Receives broadcast after device has been booted.
 */
public class BootReceiver extends BaseReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		AppSettings.initialize(context.getApplicationContext());
		ItemCache.open(context);
		// Expects at least one stored account; the first one the query returns becomes the active
		// account before reminders are scheduled.
		AppSettings.setAccount((Account) ArchiveDao.getInstance().query(null).iterator().next());
		AppUtils2.scheduleDueReminders();
		SyncService.scheduleSync();
	}

}

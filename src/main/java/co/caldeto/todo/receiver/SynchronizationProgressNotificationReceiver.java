/*
 * Cancels synchronization when the progress notification's action arrives, then removes that
 * notification.
 */
package co.caldeto.todo.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import co.caldeto.todo.activity.SynchronizationActivity;

import strings.StringLookup;

/**
 * Receives actions from the synchronization progress notification.
 */
public class SynchronizationProgressNotificationReceiver extends BaseReceiver {

	private void cancelNotification(final Context context) {
		final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		SynchronizationActivity.cancelSynchronization();
		// 5000 is the fixed notification id this receiver removes.
		manager.cancel(5000);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The constant is compared first, so an intent with no action yields false instead of
		// throwing.
		if (StringLookup.get(-26789980205985L).equals(intent.getAction())) {
			cancelNotification(context);
		}
	}

}

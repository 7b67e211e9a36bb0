/*
 * Empty package-private base over BroadcastReceiver, extended by SynchronizationReceiver.
 */
package co.caldeto.todo.sync;

import android.content.BroadcastReceiver;

abstract class BaseSyncReceiver extends BroadcastReceiver {
}

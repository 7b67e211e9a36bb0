package co.caldeto.todo.receiver;

import android.content.BroadcastReceiver;

/**
 * Super class for all receivers.
 */
abstract class BaseReceiver extends BroadcastReceiver {

}

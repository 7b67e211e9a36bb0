/*
 * Holds a partial wake lock in a static field. Each acquire creates and takes a new lock, and
 * release lets go of the one created last.
 */
package app.util;

import android.content.Context;
import android.os.PowerManager;

import settings.AppSettings;

/**
 * Keeps the CPU awake while a reminder is being shown. acquire and release come in pairs.
 */
public abstract class WakeLockHelper {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire() {
        PowerManager powerManager = (PowerManager) AppSettings.getContext().getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen may turn off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "todo:reminder");
        wakeLock.acquire();
    }

    public static void release() {
        wakeLock.release();
    }

}

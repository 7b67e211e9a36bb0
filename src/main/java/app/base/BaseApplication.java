/*
 * Initializes AppUtils2 with the application in onCreate, which Android runs before any activity,
 * service or receiver of the process, and hands WorkManager a default configuration whenever it
 * asks.
 */
package app.base;

import android.app.Application;

import androidx.work.Configuration;

import app.util.AppUtils2;

/**
 * The application: starts the app's state before any screen, receiver or worker needs it.
 * WorkManager takes its configuration from here and starts on its first use.
 */
public class BaseApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils2.init(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}

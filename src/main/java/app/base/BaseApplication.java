package app.base;

import android.app.Application;

/**
 * The application: starts the app's state before any screen, receiver or worker needs it.
 */
public class BaseApplication extends Application {
}

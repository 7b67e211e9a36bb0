package app.util;

import android.content.Context;

/**
 * Stand-in for the app's start-up hook that AppUtils2.init calls once the settings are loaded.
 * What it set up is not in the code, and nothing in the app reads it, so it does nothing.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize(Context context) {
    }

}

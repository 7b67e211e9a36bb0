package logconfig;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the logging back-end set-up that AppUtils2.init calls (an outside library that
 * could not be identified: its property keys are hidden strings). The app logs through slf4j;
 * this stand-in takes the context and the properties and configures nothing.
 */
public final class LogConfigurator {

    private LogConfigurator() {
    }

    /**
     * Takes the context the back-end would write its files under. Nothing is kept.
     */
    public static void setContext(Context context) {
    }

    /**
     * Takes the back-end's settings. Nothing is applied.
     */
    public static void configure(Properties properties) {
    }
}

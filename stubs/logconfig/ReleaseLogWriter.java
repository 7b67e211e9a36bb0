package logconfig;

/**
 * Stand-in for the log writer class that AppUtils2.init names, by class name, in the logging
 * back-end's settings of release builds (see LogConfigurator). Only its name is used.
 */
public final class ReleaseLogWriter {

    private ReleaseLogWriter() {
    }
}

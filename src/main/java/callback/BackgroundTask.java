/*
 * A unit of work that may throw IOException, leaving the reporting to whatever runs it.
 */
package callback;

import java.io.IOException;

/**
 * A piece of work that a runner (a dialog, a screen or AppUtils) runs and whose errors it reports.
 */
public interface BackgroundTask {

    void run() throws IOException;

}

package app.util;

import app.data.dao.Task;

/**
 * Stand-in for the app's remote sync server. The server is not part of the code and cannot be
 * had (no address, protocol or payload is known), so nothing is sent and nothing comes back:
 * sync changes no data, and the app works on its own database.
 */
final class SyncServer {

    private SyncServer() {
    }

    /**
     * Would send the change journal and apply the server's changes; sends nothing.
     */
    static void exchange() {
    }

    /**
     * Would send one task and answer the server's copy; the task comes back as it is.
     */
    static Task send(Task task) {
        return task;
    }

}

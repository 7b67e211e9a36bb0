/*
 * Holds two string resource ids and a key, all fixed at construction. Only the acknowledged flag
 * changes. It starts false, and acknowledge() sets it to whatever value is passed, so passing
 * false clears it again.
 */
package model;

/**
 * A one-off message with a "never show" box, whose state is kept under the notice's key.
 */
public class Notice {

    private final int title;
    private final int message;
    private final String key;
    private boolean acknowledged;

    public Notice(int title, int message, String key) {
        this.title = title;
        this.message = message;
        this.key = key;
    }

    public int getTitle() {
        return title;
    }

    public int getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }

    public void acknowledge(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

}

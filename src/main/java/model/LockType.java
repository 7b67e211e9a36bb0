/*
 * value() gives the lowercase key, e.g. "fingerprint" for FINGERPRINT, and RecoveryDialog sends
 * this string as its lock type extra.
 */
package model;

/**
 * Kinds of app lock. The value is stored in the secure preferences.
 */
public enum LockType implements Valued {

    PIN("pin"),
    PASSWORD("password"),
    FINGERPRINT("fingerprint");

    private final String value;

    LockType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

}

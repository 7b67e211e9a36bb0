/*
 * Has a single format, NATIVE, whose value() is the lowercase "native".
 */
package model;

/**
 * Ad formats.
 */
public enum AdType implements Valued {

    NATIVE("native");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

}

/*
 * Each constant pairs a string value with a fixed ARGB colour whose alpha is 0xFF, so every swatch
 * is opaque. getColor and getLedColor return the same int, so the notification light uses exactly
 * the accent colour.
 */
package model;

/**
 * Accent colours. The declaration order is the order of the colour swatches.
 */
public enum AccentColor implements Valued {

    DEFAULT("default", 0xFF1E88E5),
    TODAY("today", 0xFFFB8C00),
    BLACK("black", 0xFF000000),
    NEAR_BLACK("near_black", 0xFF212121),
    CHARCOAL("charcoal", 0xFF424242),
    GRAY("gray", 0xFF757575),
    SILVER("silver", 0xFFBDBDBD),
    PEARL("pearl", 0xFFE0E0E0),
    IVORY("ivory", 0xFFFFFFF0),
    SNOW("snow", 0xFFFAFAFA),
    WHITE("white", 0xFFFFFFFF);

    private final String value;
    private final int color;

    AccentColor(String value, int color) {
        this.value = value;
        this.color = color;
    }

    /**
     * Returns the lowercase key, e.g. "near_black" for NEAR_BLACK, not the constant's name().
     */
    @Override
    public String value() {
        return value;
    }

    /**
     * The ARGB colour.
     */
    public int getColor() {
        return color;
    }

    /**
     * The colour of the notification light.
     */
    public int getLedColor() {
        return color;
    }

}

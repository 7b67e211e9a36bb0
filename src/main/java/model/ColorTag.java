/*
 * Each level holds a minimum priority, an opaque ARGB colour and a label string resource. For a
 * priority of 2, HIGH (3) is not reached and MEDIUM (2) is, so MEDIUM is taken. A priority of 0
 * reaches no level at all.
 */
package model;

import co.caldeto.todo.R;

/**
 * Priority levels shown as coloured tags. They are declared from the highest threshold down,
 * since the first one a value reaches is taken.
 */
public enum ColorTag {

    HIGH(3, 0xFFE53935, R.string.color_tag_high),
    MEDIUM(2, 0xFFFB8C00, R.string.color_tag_medium),
    LOW(1, 0xFF43A047, R.string.color_tag_low);

    private final int threshold;
    private final int color;
    private final int label;

    ColorTag(int threshold, int color, int label) {
        this.threshold = threshold;
        this.color = color;
        this.label = label;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getColor() {
        return color;
    }

    /**
     * The label's string resource.
     */
    public int getLabel() {
        return label;
    }

}

/*
 * Builds the accent-coloured check box as a two-state drawable. Its squares come from the shared
 * box helper, which the grey check box drawables in this package also use.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import model.AccentColor;

/**
 * Check box button in the accent colour: an outlined square, filled when checked.
 */
public class CheckBoxDrawable extends StateListDrawable {

    public CheckBoxDrawable(Context context, AccentColor accent) {
        // States are matched in the order they are added. The checked entry must come before the
        // empty state set, which matches any state; if the order were reversed, the box would
        // never look checked.
        addState(new int[]{android.R.attr.state_checked}, box(context, accent.getColor(), accent.getColor()));
        addState(new int[0], box(context, Color.TRANSPARENT, accent.getColor()));
    }

    /**
     * A 20 dp square with rounded corners and a 2 dp border.
     */
    static GradientDrawable box(Context context, int fill, int border) {
        // The pixel size is truncated to whole pixels, because setSize takes ints.
        int size = (int) AppUtils.dpToPx(20, context);
        GradientDrawable box = new GradientDrawable();
        box.setShape(GradientDrawable.RECTANGLE);
        box.setSize(size, size);
        box.setCornerRadius(AppUtils.dpToPx(3, context));
        box.setColor(fill);
        box.setStroke((int) AppUtils.dpToPx(2, context), border);
        return box;
    }

}

/*
 * Builds a text-field background from two outlined frames that differ only in stroke colour,
 * chosen by the focused state.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Background of a text field on a dark screen: a grey frame that turns light while the field has
 * focus.
 */
public class EditTextDrawable extends StateListDrawable {

    public EditTextDrawable(Context context) {
        // The focused entry is added first because the empty state set matches anything; added
        // later, it would never be picked.
        addState(new int[]{android.R.attr.state_focused}, frame(context, ContextCompat.getColor(context, android.R.color.white)));
        addState(new int[0], frame(context, ContextCompat.getColor(context, android.R.color.darker_gray)));
    }

    private static GradientDrawable frame(Context context, int color) {
        GradientDrawable frame = new GradientDrawable();
        frame.setShape(GradientDrawable.RECTANGLE);
        frame.setCornerRadius(AppUtils.dpToPx(4, context));
        // A transparent fill lets the dark screen behind show through, so only the 1 dp stroke is
        // visible.
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke((int) AppUtils.dpToPx(1, context), color);
        return frame;
    }

}

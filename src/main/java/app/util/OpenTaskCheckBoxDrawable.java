/*
 * Two-state check box for open tasks; both squares come from CheckBoxDrawable.box.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Check box button of an open task or subtask: a grey outline, filled with the current accent
 * when checked.
 */
public class OpenTaskCheckBoxDrawable extends StateListDrawable {

    public OpenTaskCheckBoxDrawable(Context context) {
        int grey = ContextCompat.getColor(context, android.R.color.darker_gray);
        // The accent is read once here, so a drawable built before the accent changes keeps the
        // old colour. Checked is added first because the empty set matches every state.
        addState(new int[]{android.R.attr.state_checked}, CheckBoxDrawable.box(context, AppUtils2.currentColor(), AppUtils2.currentColor()));
        addState(new int[0], CheckBoxDrawable.box(context, Color.TRANSPARENT, grey));
    }

}

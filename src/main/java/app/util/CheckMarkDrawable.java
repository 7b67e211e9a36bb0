/*
 * Draws one fixed grey square through CheckBoxDrawable.box. Only the empty state set is added, so
 * checked and unchecked look the same.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Check box button of a completed or archived task: a filled grey square in every state.
 */
public class CheckMarkDrawable extends StateListDrawable {

    public CheckMarkDrawable(Context context) {
        int grey = ContextCompat.getColor(context, android.R.color.darker_gray);
        addState(new int[0], CheckBoxDrawable.box(context, grey, grey));
    }

}

package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the clock face of flavienlaurent's datetimepicker library. Only its type is used
 * (the first parameter of OnTimeSetListener.onTimeSet); the stand-in TimePickerDialog uses the
 * platform's picker instead.
 */
public class RadialPickerLayout extends FrameLayout {

    /**
     * Draws no clock and takes no touches, unlike the library's layout.
     */
    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Applies the app typeface and theme text colour to each EditText child as NumberPicker adds it.
 * The three addView overloads call super first, then pass the child to applyTextStyleToEditTexts.
 * Children of other types are left untouched.
 */
package customview;

import settings.AppSettings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.util.AppUtils2;

public class MyNumberPicker extends NumberPicker {

	public MyNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void applyTextStyleToEditTexts(View v) {
		if (isInEditMode())
			return;

		Typeface typeface = AppSettings.getTypeface();

		// Settings are read on every call, so each EditText gets the values in effect when it is
		// added.
		Integer tint = AppUtils2.getThemeTextColor();

		if (v instanceof EditText) {
			EditText et = (EditText) v;
			if (typeface != null)
				et.setTypeface(typeface);

			if (tint != null)
				et.setTextColor(tint);
		}
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		applyTextStyleToEditTexts(child);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		applyTextStyleToEditTexts(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		applyTextStyleToEditTexts(child);
	}

}

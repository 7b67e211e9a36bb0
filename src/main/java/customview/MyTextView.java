/*
 * A TextView that applies the app typeface and theme text colour from settings in both
 * constructors, outside the layout editor. A null from either getter keeps the value from XML or
 * the default.
 */
package customview;

import settings.AppSettings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppUtils2;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		applyTextStyle();
	}

	private void applyTextStyle() {
		if (isInEditMode())
			return;

		Typeface typeface = AppSettings.getTypeface();
		if (typeface != null)
			setTypeface(typeface);

		Integer tint = AppUtils2.getThemeTextColor();
		if (tint != null)
			setTextColor(tint);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTextStyle();
	}
}

/*
 * A Button that, outside the layout editor, applies the app typeface and theme text colour from
 * settings when it is constructed. A null from either getter leaves the value from XML in place.
 */
package customview;

import settings.AppSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import app.util.AppUtils2;

@SuppressLint("AppCompatCustomView")
public class MyButton extends Button {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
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

}

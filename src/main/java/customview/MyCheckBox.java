/*
 * A CheckBox whose button image is a CheckBoxDrawable built from the custom accent or, when none
 * is set, the default accent. Both constructors apply it, so boxes created in code and boxes
 * inflated from layouts look the same.
 */
package customview;

import settings.AppSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.util.CheckBoxDrawable;

import model.AccentColor;

@SuppressLint("AppCompatCustomView")
public class MyCheckBox extends CheckBox {

	public MyCheckBox(Context context) {
		super(context);
		applyButtonDrawable();
	}

	private void applyButtonDrawable() {
		AccentColor color = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();
		setButtonDrawable(new CheckBoxDrawable(getContext(), color));
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyButtonDrawable();
	}

}

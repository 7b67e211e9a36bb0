/*
 * An EditText styled when it is constructed. In dark theme it gets an EditTextDrawable background,
 * and in every theme AppUtils2.tintEditText applies the accent colour.
 */
package customview;

import settings.AppSettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.util.AppUtils2;
import app.util.EditTextDrawable;

import model.AccentColor;
import model.ThemeMode;

public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyEditTextStyle();
	}

	private void applyEditTextStyle() {
		if (isInEditMode())
			return;

		AccentColor color = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();

		// Dark theme is detected by comparing ThemeMode.DARK.value() with the stored theme
		// setting, not by calling getThemeMode.
		if (ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
			setBackgroundDrawable(new EditTextDrawable(getContext()));
		}

		AppUtils2.tintEditText(this, color);
	}

}

/*
 * Gives a LinearLayout a fixed border colour resource, chosen by the current theme mode when the
 * view is constructed.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import model.AccentColor;
import model.ThemeMode;

public class BorderLine extends LinearLayout {

	public BorderLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyBackgroundColor();
	}

	private void applyBackgroundColor() {
		final Context context = getContext();
		ThemeMode mode = AppSettings.getThemeMode();

		AccentColor color = AppSettings.getCustomAccent() != null ? (AppSettings
				.getCustomAccent()) : (AppSettings.getDefaultAccent());

		// Only DARK and LIGHT are handled. Any other mode keeps whatever background the layout
		// attributes gave.
		if (ThemeMode.DARK.equals(mode)) {
			setBackgroundColor(ContextCompat.getColor(context, R.color.BORDER_DARK));
		} else if (ThemeMode.LIGHT.equals(mode)) {
			setBackgroundColor(ContextCompat.getColor(context, R.color.BORDER_LIGHT));
		}
	}

}

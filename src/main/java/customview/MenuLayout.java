/*
 * Styles a TableLayout as a menu. It loads the menu_background GradientDrawable and fills it with
 * AppUtils2.colorForTheme for the accent and theme. It then strokes it 2 dp wide with an
 * HSV-adjusted accent that differs between dark and light themes.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TableLayout;

import app.util.AppUtils;
import app.util.AppUtils2;

import model.AccentColor;
import model.ThemeMode;

public class MenuLayout extends TableLayout {

	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyMenuStyle();
	}

	private void applyMenuStyle() {
		ThemeMode type = AppSettings.getThemeMode();

		AccentColor accent = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();

		GradientDrawable d = (GradientDrawable) AppUtils.loadDrawable(getContext(),
				R.drawable.menu_background);

		if (ThemeMode.DARK.equals(type)) {
			d.setColor(AppUtils2.colorForTheme(accent, ThemeMode.DARK));
			float[] hsv = AppUtils.toHsv(accent.getColor());
			// Dark stroke: saturation times 0.90 (0.50 becomes 0.45), brightness unchanged.
			hsv[1] = hsv[1] * 0.90f;
			d.setStroke((int) AppUtils.dpToPx(2, getContext()),
					Color.HSVToColor(hsv));
		} else if (ThemeMode.LIGHT.equals(type)) {
			d.setColor(AppUtils2.colorForTheme(accent, type));
			float[] hsv = AppUtils.toHsv(accent.getColor());
			// Light stroke: saturation times 1.4 and brightness times 0.90, so (0.50, 0.80)
			// becomes (0.70, 0.72).
			hsv[1] = hsv[1] * 1.4f;
			hsv[2] = hsv[2] * 0.90f;
			d.setStroke((int) AppUtils.dpToPx(2, getContext()),
					Color.HSVToColor(hsv));
		}
		// In a mode other than DARK or LIGHT, the drawable is set with no fill or stroke changes.
		setBackgroundDrawable(d);
	}

}

/*
 * Builds list-row backgrounds from state-list drawables filled with a theme-specific variant of
 * the accent. The constructor stores the context, then applyBackground loads the dark or light
 * list_item drawable. It fills that drawable's first two children through applyDarkTint or
 * applyLightTint. Those two methods are public static and work on any StateListDrawable passed in.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.util.AppUtils2;

import model.AccentColor;
import model.ThemeMode;

public class ListItemLayout extends RelativeLayout {

	Context context;
	/**
	 * Field initialisers run before the constructor body, so applyBackground sees the theme and
	 * accent already set.
	 */
	ThemeMode themeType = AppSettings.getThemeMode();
	AccentColor accent = AppSettings.getCustomAccent() != null ? AppSettings
			.getCustomAccent() : AppSettings.getDefaultAccent();

	public ListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyBackground();
	}

	/**
	 * Fills children 0 and 1 of d with the LIGHT variant from AppUtils2.getColorVariant. Both
	 * children must be GradientDrawables, or the cast throws.
	 */
	public static void applyLightTint(StateListDrawable d,
			AccentColor accentColor) {
		int color = AppUtils2.getColorVariant(accentColor,
				ThemeMode.LIGHT);

		((GradientDrawable) AppUtils2.getChildDrawable(d, 0)).setColor(color);
		((GradientDrawable) AppUtils2.getChildDrawable(d, 1)).setColor(color);
	}

	/**
	 * This works like applyLightTint but uses the accent's DARK variant.
	 */
	public static void applyDarkTint(StateListDrawable d,
			AccentColor accentColor) {
		int color = AppUtils2.getColorVariant(accentColor,
				ThemeMode.DARK);

		((GradientDrawable) AppUtils2.getChildDrawable(d, 0)).setColor(color);
		((GradientDrawable) AppUtils2.getChildDrawable(d, 1)).setColor(color);
	}

	/**
	 * Reads the context field, so it must run after the constructor assigns it.
	 */
	private void applyBackground() {
		if (ThemeMode.DARK.equals(themeType)) {
			StateListDrawable d = (StateListDrawable) ContextCompat.getDrawable(
					context, R.drawable.list_item_dark);
			applyDarkTint(d, accent);
			setBackground(d);
		} else if (ThemeMode.LIGHT.equals(themeType)) {
			StateListDrawable d = (StateListDrawable) ContextCompat.getDrawable(
					context, R.drawable.list_item_light);
			applyLightTint(d, accent);
			setBackground(d);
		}
	}

}

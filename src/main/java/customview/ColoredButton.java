/*
 * Recolours a Button from the accent colour. updateColors replaces accents that would blend into
 * the theme, paints background child 0 with a softened shade and child 2 with the exact colour,
 * then calls updateTextColor. Text colours are set inside posted Runnables, so they apply on the
 * view's message queue after the current work. setEnabled re-runs the accent-based choice, or uses
 * a theme-specific disabled colour. The background from the layout must be a StateListDrawable
 * whose children 0 and 2 are GradientDrawables, or the casts throw.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import app.util.AppUtils;
import app.util.AppUtils2;

import model.AccentColor;
import model.ThemeMode;

public class ColoredButton extends Button {

	public ColoredButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		updateColors();
	}

	private void updateTextColor() {
		ThemeMode mode = AppSettings.getThemeMode();
		final AccentColor color = AppSettings.getCustomAccent() != null ? (AppSettings
				.getCustomAccent()) : (AppSettings.getDefaultAccent());

		// This is the same substitution as in updateColors. In DARK, NEAR_BLACK and CHARCOAL text
		// is judged as GRAY; in LIGHT, SNOW and IVORY are judged as PEARL.
		AccentColor textAccent = color;
		if (ThemeMode.DARK.equals(mode)) {
			if (AccentColor.NEAR_BLACK.equals(color)
					|| AccentColor.CHARCOAL.equals(color))
				textAccent = AccentColor.GRAY;
		} else if (ThemeMode.LIGHT.equals(mode)) {
			if (AccentColor.SNOW.equals(color)
					|| AccentColor.IVORY.equals(color))
				textAccent = AccentColor.PEARL;
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final AccentColor textAccentColor = textAccent;

		post(new Runnable() {

			@Override
			public void run() {
				// Accents listed by AppSettings.getDarkAccents get the on-accent text colour;
				// every other accent gets the default text colour.
				if (AppSettings.getDarkAccents().contains(textAccentColor))
					setTextColor(getResources().getColor(R.color.TEXT_ON_ACCENT));
				else
					setTextColor(getResources().getColor(R.color.TEXT_DEFAULT));
			}
		});
	}

	public void updateColors() {
		// Returns early in the layout editor preview, so no settings are read there.
		if (isInEditMode())
			return;

		ThemeMode mode = AppSettings.getThemeMode();
		AccentColor color = AppSettings.getCustomAccent() != null ? (AppSettings
				.getCustomAccent()) : (AppSettings.getDefaultAccent());

		if (ThemeMode.DARK.equals(mode)) {
			if (AccentColor.NEAR_BLACK.equals(color)
					|| AccentColor.CHARCOAL.equals(color))
				color = AccentColor.GRAY;
		} else if (ThemeMode.LIGHT.equals(mode)) {
			if (AccentColor.SNOW.equals(color)
					|| AccentColor.IVORY.equals(color))
				color = AccentColor.PEARL;
		}

		StateListDrawable background = (StateListDrawable) getBackground();

		GradientDrawable d = (GradientDrawable) AppUtils2.getChildDrawable(
				background, 0);
		float[] hsvColor = AppUtils.toHsv(color.getColor());
		// Softer shade for child 0: saturation times 0.7 and brightness times 1.2, so (0.50, 0.60)
		// becomes (0.35, 0.72).
		hsvColor[1] = hsvColor[1] * 0.7f;
		hsvColor[2] = hsvColor[2] * 1.2f;
		d.setColor(Color.HSVToColor(hsvColor));

		GradientDrawable accentFill = (GradientDrawable) AppUtils2.getChildDrawable(
				background, 2);
		// Child 2 gets the substituted accent itself, converted to HSV and back.
		accentFill.setColor(Color.HSVToColor(AppUtils.toHsv(color.getColor())));
		
		updateTextColor();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		final boolean enableState = enabled;
		// The colour is applied later from the queue. When enabled, this task calls
		// updateTextColor, which posts once more, so the final colour lands one queue turn later.
		post(new Runnable() {

			@Override
			public void run() {
				if (enableState) {
					updateTextColor();
				} else {
					ThemeMode mode = AppSettings.getThemeMode();
					// The disabled colour depends only on the theme mode, not on the accent.
					if (ThemeMode.DARK.equals(mode)) {
						setTextColor(getResources().getColor(R.color.DISABLED_TEXT_DARK));
					} else if (ThemeMode.LIGHT.equals(mode)) {
						setTextColor(getResources().getColor(R.color.DISABLED_TEXT_LIGHT));
					}
				}
			}
		});
	}
}

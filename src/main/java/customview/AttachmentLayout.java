/*
 * Builds a LinearLayout background from the accent colour, using the custom accent or, when none
 * is set, the default one. The constructor calls applyStrokeColors, which loads the
 * attachment_background state list and strokes its children 0 and 1 in the accent, 2 dp wide. It
 * also fills child 0 with a paler tint of the accent. Both children must be GradientDrawables, or
 * the casts throw.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.AppUtils;
import app.util.AppUtils2;

import model.AccentColor;
import model.ThemeMode;

public class AttachmentLayout extends LinearLayout {

	ThemeMode themeType = AppSettings.getThemeMode();
	/**
	 * Field initialisers run before the constructor body, so accent is already set when
	 * applyStrokeColors reads it.
	 */
	AccentColor accent = AppSettings.getCustomAccent() != null ? AppSettings
			.getCustomAccent() : AppSettings.getDefaultAccent();

	public AttachmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStrokeColors();
	}

	private void applyStrokeColors() {
		StateListDrawable bg = (StateListDrawable) AppUtils.loadDrawable(
				getContext(), R.drawable.attachment_background);
		float[] hsvColor = AppUtils.toHsv(accent.getColor());

		// Color.HSVToColor reads index 1 as saturation and index 2 as brightness. Saturation drops
		// to 40 percent (0.80 becomes 0.32), and except for CHARCOAL brightness rises by half
		// (0.60 becomes 0.90).
		hsvColor[1] = hsvColor[1] * 0.40f;

		if (!accent.equals(AccentColor.CHARCOAL))
			hsvColor[2] = hsvColor[2] * 1.5f;

		GradientDrawable d = (GradientDrawable) AppUtils2.getChildDrawable(bg,
				0);
		d.setStroke((int) (AppUtils.dpToPx(2, getContext())),
				accent.getColor());
		d.setColor(Color.HSVToColor(hsvColor));

		GradientDrawable outline = (GradientDrawable) AppUtils2.getChildDrawable(bg,
				1);
		outline.setStroke((int) (AppUtils.dpToPx(2, getContext())),
				accent.getColor());

		setBackgroundDrawable(bg);
	}

}

package customview;

import res.DimenRes;
import res.DrawableRes;

import settings.AppSettings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import model.AccentColor;
import model.ThemeMode;

public class DialogLayout extends RelativeLayout {

	public DialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogBackground(context);
	}

	/**
	 * This picks the dark or light dialog shape and outlines it in the accent, at the
	 * DIALOG_STROKE_WIDTH dimension. Nothing runs in the layout editor.
	 */
	private void setDialogBackground(Context context) {
		if (isInEditMode())
			return;
		
		ThemeMode themeType = AppSettings.getThemeMode();
		AccentColor accentColor = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();

		GradientDrawable gd = null;

		if (ThemeMode.DARK.equals(themeType)) {
			gd = (GradientDrawable) ContextCompat.getDrawable(context,
					DrawableRes.DIALOG_DARK);
		} else if (ThemeMode.LIGHT.equals(themeType)) {
			gd = (GradientDrawable) ContextCompat.getDrawable(context,
					DrawableRes.DIALOG_LIGHT);
		}
		gd.setStroke(
				context.getResources().getDimensionPixelSize(DimenRes.DIALOG_STROKE_WIDTH),
				accentColor.getColor());
		setBackgroundDrawable(gd);
	}

}

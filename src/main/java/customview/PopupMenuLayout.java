/*
 * Gives a LinearLayout the same background as DialogLayout: the dark or light dialog
 * GradientDrawable, stroked in the accent colour. Theme and accent come from field initialisers,
 * which run before the constructor body calls setDialogBackground.
 */
package customview;

import co.caldeto.todo.R;
import settings.AppSettings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import model.AccentColor;
import model.ThemeMode;

public class PopupMenuLayout extends LinearLayout {

	ThemeMode themeType = AppSettings.getThemeMode();
	AccentColor accent = AppSettings.getCustomAccent() != null ? AppSettings
			.getCustomAccent() : AppSettings.getDefaultAccent();

	public PopupMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogBackground(context);
	}

	private void setDialogBackground(Context context) {
		GradientDrawable gd = null;

		if (ThemeMode.DARK.equals(themeType)) {
			gd = (GradientDrawable) ContextCompat.getDrawable(context,
					R.drawable.dialog_dark);
		} else if (ThemeMode.LIGHT.equals(themeType)) {
			gd = (GradientDrawable) ContextCompat.getDrawable(context,
					R.drawable.dialog_light);
		}
		// The stroke width comes from the DIALOG_STROKE_WIDTH dimension, converted to whole
		// pixels.
		gd.setStroke(
				context.getResources().getDimensionPixelSize(R.dimen.DIALOG_STROKE_WIDTH),
				accent.getColor());
		setBackgroundDrawable(gd);
	}

}

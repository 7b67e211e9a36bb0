/*
 * Gives a RelativeLayout a dialog background: a theme-specific GradientDrawable resource, stroked
 * in the accent colour. The work runs once from the constructor and is skipped in the layout
 * editor preview, where no settings are read.
 */
package customview;

import co.caldeto.todo.R;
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

	private void setDialogBackground(Context context) {
		if (isInEditMode())
			return;
		
		ThemeMode themeType = AppSettings.getThemeMode();
		AccentColor accentColor = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();

		GradientDrawable gd = null;

		if (ThemeMode.DARK.equals(themeType)) {
			gd = (GradientDrawable) ContextCompat.getDrawable(context,
					R.drawable.dialog_dark);
		} else if (ThemeMode.LIGHT.equals(themeType)) {
			gd = (GradientDrawable) ContextCompat.getDrawable(context,
					R.drawable.dialog_light);
		}
		// getDimensionPixelSize turns the DIALOG_STROKE_WIDTH resource into whole pixels, which is
		// the width setStroke expects.
		gd.setStroke(
				context.getResources().getDimensionPixelSize(R.dimen.DIALOG_STROKE_WIDTH),
				accentColor.getColor());
		setBackgroundDrawable(gd);
	}

}

/*
 * Sets a LinearLayout's background to the popup_more_background drawable, recoloured with the
 * custom accent or, if none is set, the default accent.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import model.AccentColor;

public class MoreOptionsPopupMenuLayout extends LinearLayout {

	public MoreOptionsPopupMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This private setBackground(Context) is an overload, separate from
		// View.setBackground(Drawable).
		setBackground(context);
	}

	private void setBackground(Context context) {
		AppSettings.getThemeMode();
		AccentColor accentColor = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();

		Drawable bg = ContextCompat.getDrawable(context, R.drawable.popup_more_background);
		// SRC_ATOP keeps the drawable's alpha and paints the accent over it, so the shape stays
		// and only its colour changes.
		bg.setColorFilter(accentColor.getColor(), PorterDuff.Mode.SRC_ATOP);
		setBackgroundDrawable(bg);
	}

}

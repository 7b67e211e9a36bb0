/*
 * Sets a RelativeLayout's background to the preference_background state list and fills its first
 * child with AppUtils2.getAccentColor for the accent. This is skipped in the layout editor
 * preview.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util.AppUtils2;

import model.AccentColor;

public class PreferenceLayout extends RelativeLayout {

	public PreferenceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyBackground();
	}

	private void applyBackground() {
		if (isInEditMode())
			return;

		AccentColor color = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : (AppSettings.getDefaultAccent());

		// The resource must be set first, because getBackground then returns the drawable whose
		// child 0 is recoloured. That child must be a GradientDrawable, or the cast throws.
		setBackgroundResource(R.drawable.preference_background);

		((GradientDrawable) AppUtils2.getChildDrawable(
				(StateListDrawable) getBackground(), 0)).setColor(AppUtils2
				.getAccentColor(color));
	}

}

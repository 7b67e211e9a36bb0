/*
 * Builds a RadioButton's button image from the radio_button state list. Child 0 is tinted with the
 * accent, which is swapped for a contrasting one where it would vanish against the theme; child 1
 * gets a theme tint colour. The method then pads the start side by RADIO_PADDING, using the layout
 * direction, and posts the theme text colour when one is set.
 */
package customview;

import co.caldeto.todo.R;
import settings.AppSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.AppUtils2;

import model.AccentColor;
import model.ThemeMode;

@SuppressLint("AppCompatCustomView")
public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyButtonStyle();
	}

	private void applyButtonStyle() {
		ThemeMode mode = AppSettings.getThemeMode();
		final AccentColor color = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();

		AccentColor colorResult = color;

		// In DARK, NEAR_BLACK becomes SNOW; in LIGHT, SNOW becomes NEAR_BLACK; every other accent
		// is kept.
		if (ThemeMode.DARK.equals(mode)) {
			if (AccentColor.NEAR_BLACK.equals(color))
				colorResult = AccentColor.SNOW;
		} else if (ThemeMode.LIGHT.equals(mode)) {
			if (AccentColor.SNOW.equals(color))
				colorResult = AccentColor.NEAR_BLACK;
		}

		StateListDrawable bg = (StateListDrawable) ContextCompat.getDrawable(getContext(),
				R.drawable.radio_button);
		// mutate gives this drawable its own state, so the colour filters below stay off other
		// drawables loaded from the same resource.
		bg.mutate();
		Drawable d1 = AppUtils2.getChildDrawable(bg, 0);
		Drawable d2 = AppUtils2.getChildDrawable(bg, 1);

		// Child 0 gets the possibly swapped accent. Child 1 below gets a fixed theme colour
		// instead.
		d1.setColorFilter(colorResult.getColor(), PorterDuff.Mode.SRC_ATOP);
		
		if (ThemeMode.DARK.equals(mode)) {
			d2.setColorFilter(getContext().getResources().getColor(R.color.RADIO_TINT_DARK),
					PorterDuff.Mode.SRC_ATOP);
		} else if (ThemeMode.LIGHT.equals(mode)) {
			d2.setColorFilter(
					getContext().getResources().getColor(R.color.RADIO_TINT_LIGHT),
					PorterDuff.Mode.SRC_ATOP);
		}

		setButtonDrawable(bg);

		int radioPadding = getContext().getResources().getDimensionPixelSize(
				R.dimen.RADIO_PADDING);

		// setPadding takes absolute left and right values, so the RTL case puts the padding on the
		// right.
		if (AppUtils.isRtl())
			setPadding(0, 0, radioPadding, 0);
		else
			setPadding(radioPadding, 0, 0, 0);

		// The null check happens now, but the Runnable reads the colour again when it runs.
		if (AppUtils2.getThemeTextColor() != null)
			post(new Runnable() {

				@Override
				public void run() {
					setTextColor(AppUtils2.getThemeTextColor());
				}
			});
	}

}

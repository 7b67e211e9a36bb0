/*
 * Gives a Spinner a background built from a local StateListDrawable subclass. It holds
 * theme-specific disabled, pressed and enabled images and tints itself with the accent while
 * pressed or focused. applyBackgroundDrawable stores the theme and accent in finals that the local
 * class captures. It is skipped in the layout editor preview.
 */
package customview;

import co.caldeto.todo.R;

import settings.AppSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Spinner;

import model.AccentColor;
import model.ThemeMode;

@SuppressLint("AppCompatCustomView")
public class MySpinner extends Spinner {

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyBackgroundDrawable();
	}

	private void applyBackgroundDrawable() {
		if (isInEditMode())
			return;

		final ThemeMode themeMode = AppSettings.getThemeMode();
		final AccentColor accentColor = AppSettings.getCustomAccent() != null ? AppSettings
				.getCustomAccent() : AppSettings.getDefaultAccent();

		class SpinnerBackground extends StateListDrawable {

			public SpinnerBackground(Context context) {

				int disabledRes = 0, pressedRes = 0, enabledRes = 0;
				if (ThemeMode.DARK.equals(themeMode)) {
					disabledRes = R.drawable.spinner_dark_disabled;
					pressedRes = R.drawable.spinner_dark_pressed;
					enabledRes = R.drawable.spinner_dark_enabled;
				} else if (ThemeMode.LIGHT.equals(themeMode)) {
					disabledRes = R.drawable.spinner_light_disabled;
					pressedRes = R.drawable.spinner_light_pressed;
					enabledRes = R.drawable.spinner_light_enabled;
				}

				// StateListDrawable uses the first entry that matches, so the order matters:
				// disabled wins, then pressed, then focused-but-not-pressed, then enabled. A
				// focused and pressed spinner matches the pressed entry, and both cases show
				// pressedRes.
				addState(new int[] { -android.R.attr.state_enabled },
						context.getResources().getDrawable(disabledRes));
				addState(new int[] { android.R.attr.state_pressed },
						context.getResources().getDrawable(pressedRes));
				addState(new int[] { android.R.attr.state_focused,
						-android.R.attr.state_pressed },
						context.getResources().getDrawable(pressedRes));
				addState(new int[] { android.R.attr.state_enabled },
						context.getResources().getDrawable(enabledRes));
			}

			/**
			 * Linear scan of the state array; a null array counts as not containing the state.
			 */
			private boolean containsState(int[] states, int stateToCheck) {
				if (states == null)
					return false;
				for (int i = 0; i < states.length; i++) {
					if (states[i] == stateToCheck)
						return true;
				}
				return false;
			}

			@Override
			protected boolean onStateChange(int[] states) {
				// Pressed or focused turns on the accent filter. Any other state clears the filter
				// and requests a redraw, so the plain image returns.
				if (containsState(states, android.R.attr.state_pressed)
						|| containsState(states, android.R.attr.state_focused)) {
					setColorFilter(accentColor.getColor(),
							PorterDuff.Mode.SRC_ATOP);
				} else {
					clearColorFilter();
					invalidateSelf();
				}
				// super selects the child matching the new states and returns whether the
				// displayed child changed.
				return super.onStateChange(states);
			}
		}

		setBackgroundDrawable(new SpinnerBackground(getContext()));
	}

}

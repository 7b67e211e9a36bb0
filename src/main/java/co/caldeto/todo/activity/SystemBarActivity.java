package co.caldeto.todo.activity;

import co.caldeto.todo.R;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import model.ThemeMode;

import app.util.AppUtils;

/**
 * Activities can inherit from this in order to theme their system bars.
 */
abstract class SystemBarActivity extends Activity {
	
	/**
	 * Set status bar color in line with theme.
	 * 
	 * @param theme
	 *            to use for setting color
	 */
	void applyStatusBarTheme(final ThemeMode theme) {
		// Any theme other than LIGHT or DARK leaves the status bar untouched.
		if (ThemeMode.LIGHT.equals(theme)) {
			applyStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.systemBarLight));
		} else if (ThemeMode.DARK.equals(theme)) {
			applyStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.systemBarDark));
		}
	}

	/**
	 * Set color of status bar, depending on foreground color controls text
	 * color as well.
	 * 
	 * @param color
	 *            to set status bar to
	 */
	void applyStatusBarColor(final int color) {
		// Below API 23 nothing is changed, so neither the color nor the dark-icon flag is applied
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final float[] hsv = AppUtils.toHsv(color);
			// Translucent status has to be cleared and system bar backgrounds drawn, otherwise
			// setStatusBarColor has no visible effect.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
			// Counts as light when saturation is under 0.41 and value above 0.9 (e.g. white:
			// saturation 0, value 1), or hue is between 45 and 68 with value above 0.9. The
			// light-bar appearance is only ever set here, never cleared.
			if (hsv[1] < 0.41f && hsv[2] > 0.9f || hsv[0] > 45 && hsv[0] < 68 && hsv[2] > 0.9f) {
				// light (enough) colors require dark text/icons
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
				} else {
					View decorView = getWindow().getDecorView();
					decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
			}
		}
	}

	/**
	 * Set navigation bar color in line with theme.
	 * 
	 * @param theme
	 *            to use for setting color
	 */
	void applyNavigationBarTheme(final ThemeMode theme) {
		// LIGHT needs API 26 for dark navigation icons, so below that a LIGHT theme changes
		// nothing, while DARK applies from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (ThemeMode.LIGHT.equals(theme) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 30 the insets controller is used; older versions use the system UI
				// visibility flag.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(true);
				} else {
					View decorView = getWindow().getDecorView();
					decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
				}
				getWindow().setNavigationBarColor(getResources().getColor(R.color.systemBarLight));
			} else if (ThemeMode.DARK.equals(theme)) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.systemBarDark));
			}
		}
	}

}

/*
 * Shows the about screen as a themed dialog: it picks the dialog background from the dark-theme
 * setting, binds the layout's views, writes a version line from the package's versionName, colors
 * that text by theme, and adds one centered text view per AboutItem value into the container.
 * initViews must run after setContentView, and theme must be stored before the item loop reads it.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import customview.MyTextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import model.AboutItem;
import model.ThemeMode;
import settings.AppSettings;
import strings.StringLookup;

import app.util.AppUtils;
import app.util.AppUtils2;

public class AboutActivity extends BaseActivity {
	/**
	 * The logger tag comes from StringLookup; it is used only when the version lookup fails.
	 */
	private static Logger logger = LoggerFactory.getLogger(StringLookup.get(-13114804335521L));
	
	TextView versionText, secondaryText;
	LinearLayout container;
	ThemeMode theme;
	
	/**
	 * Binds the version, secondary and container views; called before setContentView these would
	 * be null, which onCreate avoids by calling it right after.
	 */
	@Override
	void initViews() {
		versionText = findViewById(R.id.about_version);
		secondaryText = findViewById(R.id.about_secondary);
		container = findViewById(R.id.about_container);
	}

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    // Dialog setup, with the about title and a background chosen by the dark-theme flag, runs
    // before the content view is set.
    setupDialog(savedInstanceState, R.string.about, AppSettings.isDarkTheme() ? R.drawable.dlg_bg_dark : R.drawable.dlg_bg);

    setContentView(R.layout.about_activity);
    initViews();
    setupToolbar();

    theme = AppSettings.getThemeMode();

    // Fallback text kept when the package lookup throws NameNotFoundException; the error is logged
    // and the screen still shows.
    String version = StringLookup.get(-12998840218529L);
    try {
      version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      logger.error(StringLookup.get(-13003135185825L), e);
    }

    // The format is filled with three arguments: app name, the version label string and the
    // version name.
    versionText.setText(String.format(StringLookup.get(-13007430153121L), getString(R.string.app_name), getString(R.string.version), version));
    // A theme text color, when set, wins; otherwise DARK parses a color string, LIGHT uses black,
    // and any other mode keeps white.
    int tintColor = Color.WHITE;
    if (AppUtils2.getThemeTextColor() != null) {
      tintColor = AppUtils2.getThemeTextColor();
    } else {
      if (ThemeMode.DARK.equals (AppSettings.getThemeMode ())) {
        tintColor = Color.parseColor(StringLookup.get(-13046084858785L));
      } else if (ThemeMode.LIGHT.equals (AppSettings.getThemeMode ())) {
        tintColor = ContextCompat.getColor (this, R.color.black);
      }
    }
			
    versionText.setTextColor (tintColor);
    secondaryText.setTextColor (tintColor);
			
    // Same precedence as tintColor but with its own dark color string; it is applied to item views
    // only in dark mode.
    int textColor = Color.WHITE;
    if (AppUtils2.getThemeTextColor() != null) {
      textColor = AppUtils2.getThemeTextColor();
    } else {
      if (ThemeMode.DARK.equals (AppSettings.getThemeMode ())) {
        textColor = Color.parseColor(StringLookup.get(-13080444597153L));
      } else if (ThemeMode.LIGHT.equals (AppSettings.getThemeMode ())) {
        textColor = ContextCompat.getColor (this, R.color.black);
      }
    }
			
    // Each AboutItem value becomes one 16sp, horizontally centered, full-width text view with a
    // 7dp top margin converted to pixels for this screen.
    for (AboutItem item : AboutItem.values()) {
      TextView text = new MyTextView (this);		
      text.setText(item.value());
      text.setTextSize(16);
      // Outside dark mode the items keep MyTextView's default color.
      if (ThemeMode.DARK.equals (this.theme)) {
        text.setTextColor (textColor);
      }
      text.setGravity(Gravity.CENTER_HORIZONTAL);
      LayoutParams params = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.topMargin = (int) AppUtils.dpToPx(7, AboutActivity.this);
      container.addView(text, params);
    }
  }

	@Override
	public void onBackPressed() {
		// Back goes through closeActivity instead of the default finish.
		closeActivity();
	}
	
  	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged (hasFocus);
	}
}

/*
 * Gives every screen one startup path. prepare initializes the app, sets the stored theme and
 * bars, calls the platform onCreate, and redirects to the lock screen when needed. Subclasses
 * reach prepare through onCreate, setup or setupDialog, then set their content and bind views in
 * initViews, whose rootView applyTheme paints. Every close goes through closeActivity to exit, so
 * a subclass that overrides exit changes all of them. The remaining members are small helpers for
 * accent tints, typefaces, overlays and running work.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import overlay.Dismissible;

import settings.AppSettings;

import model.AccentColor;
import model.ThemeMode;

import callback.BackgroundTask;

import app.util.AppUtils;
import app.util.AppUtils2;

import strings.StringLookup;

/**
 * Super class of the app's screens. Before a subclass builds its views, the app is initialized,
 * the stored theme is set and the system bars are themed. While a lock is set and the app has not
 * been unlocked yet, every screen hands over to LockScreenActivity, which opens it again after
 * unlocking; only a screen that the lock screen itself opened for result (LockActivity, from
 * RecoveryDialog) is let through.
 */
public abstract class BaseActivity extends SystemBarActivity {

	static final Logger	LOG	= LoggerFactory.getLogger(BaseActivity.class);

	/**
	 * Root of the content, set by the subclass in initViews; applyTheme paints it.
	 */
	ViewGroup			rootView;

	/**
	 * Back closes it first when it is showing.
	 */
	PopupWindow			popup;

	Dismissible			dismissible;

	/**
	 * Sets the app up for this screen. Subclasses call it first, then set their content and call
	 * initViews.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Only prepare runs here. Setting the content view and calling initViews are left to the
		// subclass, unlike setup, which does all of it.
		prepare(savedInstanceState);
	}

	/**
	 * The theme and the system bars are set before super.onCreate, so the views inflated later
	 * pick up the chosen theme.
	 */
	private void prepare(final Bundle savedInstanceState) {
		// Init runs before any setting is read and before any view exists.
		AppUtils2.init(this);
		setTheme(AppSettings.getThemeMode().getStyle());
		refreshTheme();
		// setTheme is called before the platform onCreate and before any view is inflated, as
		// Android requires for a theme to take effect.
		super.onCreate(savedInstanceState);
		// The lock screen gets this class's name and the launching extras, and it starts this
		// screen again in a fresh task once unlocked.
		if (AppSettings.getLockType() != null && AppSettings.getLastUnlock() == null
				&& !new ComponentName(this, LockScreenActivity.class).equals(getCallingActivity())) {
			final Intent intent = new Intent(this, LockScreenActivity.class);
			intent.putExtra(StringLookup.get(-2523414983585L), getClass().getName());
			LockScreenActivity.copyIntentExtras(getIntent(), intent, this);
			startActivity(intent);
			// finish does not stop the subclass's onCreate; it still sets its content and binds
			// views after this returns, and only then does the screen close.
			finish();
		}
	}

	/**
	 * Used in place of onCreate by dialog-styled screens: runs the base setup, then sets the title
	 * and the window background before the content is set.
	 * 
	 * @param savedInstanceState
	 *            state from previous run
	 * @param titleRes
	 *            of title to display
	 * @param windowBackground
	 *            drawable resource of the window background
	 */
	void setupDialog(final Bundle savedInstanceState, final int titleRes, final int windowBackground) {
		// Unlike setup, no layout is set and initViews is not called here; the caller does both
		// after this returns.
		prepare(savedInstanceState);
		setTitle(titleRes);
		// The window background is set after the theme, so it replaces the theme's window
		// background for this screen.
		getWindow().setBackgroundDrawableResource(windowBackground);
	}

	/**
	 * Used in place of onCreate: runs the base setup, shows the layout, binds its views and puts
	 * title and icon into the header.
	 * 
	 * @param savedInstanceState
	 *            state from previous run
	 * @param layoutRes
	 *            to be shown
	 * @param titleRes
	 *            of title to display
	 * @param iconRes
	 *            of icon to display
	 */
	void setup(final Bundle savedInstanceState, final int layoutRes, final int titleRes, final int iconRes) {
		prepare(savedInstanceState);
		// Header title and icon are looked up after initViews, so every layout passed here must
		// contain headerTitle and headerIcon, or setText fails on a null view.
		setContentView(layoutRes);
		initViews();
		((TextView) findViewById(R.id.headerTitle)).setText(titleRes);
		((ImageView) findViewById(R.id.headerIcon)).setImageResource(iconRes);
	}

	/**
	 * Binds the views of the layout; subclasses call it after setContentView.
	 */
	void initViews() {
	}

	/**
	 * Paints the root view with the background of the light or dark theme, as MainActivity does;
	 * other themes keep the layout's background.
	 */
	void applyTheme() {
		// rootView must already be set by initViews. Themes other than LIGHT and DARK leave the
		// background untouched.
		if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
			rootView.setBackgroundColor(getResources().getColor(R.color.background_light));
		} else if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
			rootView.setBackgroundColor(getResources().getColor(R.color.background_dark));
		}
	}

	/**
	 * Themes status and navigation bar for the current theme.
	 */
	void refreshTheme() {
		applyStatusBarTheme(AppSettings.getThemeMode());
		applyNavigationBarTheme(AppSettings.getThemeMode());
	}

	/**
	 * Tints the header with the current accent.
	 */
	void setupToolbar() {
		// The header's background drawable is tinted in place, so the layout must have a view with
		// the header id.
		AppUtils2.applyTint(findViewById(R.id.header).getBackground());
	}

	/**
	 * Tints the header, and the menu button where the screen has one, with the given accent.
	 * 
	 * @param accent
	 *            to show
	 */
	public void applyAccent(final AccentColor accent) {
		// Unlike setupToolbar, which always uses the current accent, this method tints with the
		// accent it is given.
		AppUtils2.tintGradient(accent, findViewById(R.id.header).getBackground());
		final View menuButton = findViewById(R.id.dots);
		// Only some layouts have the dots button, so a missing one is skipped; the header itself
		// is required.
		if (menuButton != null) {
			AppUtils2.tintGradient(accent, menuButton.getBackground());
		}
	}

	/**
	 * @return the current accent as a colour for this theme
	 */
	int accentColor() {
		return AppUtils2.currentColor();
	}

	/**
	 * Closes the screen through exit. Callers set their result first.
	 */
	void closeActivity() {
		exit();
	}

	/**
	 * Last step of closing; subclasses that store something on close override it.
	 */
	public void exit() {
		finish();
	}

	/**
	 * Runs the task at once on the calling thread, as AppUtils.runTask does.
	 * 
	 * @param task
	 *            to run
	 */
	void runSafely(final BackgroundTask task) {
		// Because the work runs inside this call, callers such as AttachmentsActivity update views
		// and finish the screen from within the task.
		AppUtils.runTask(task);
	}

	/**
	 * Hook run once at the end of a subclass's setup. Nothing to do here.
	 */
	void finishSetup() {
	}

	/**
	 * Click on the screen's action button; here it acts like back.
	 */
	void onActionButtonClick() {
		// The default action goes through onBackPressed, so it behaves exactly like a back press;
		// subclasses override it.
		onBackPressed();
	}

	/**
	 * Answer to the periodic prompt. Nothing to do here.
	 * 
	 * @param confirmed
	 *            true when the prompt was confirmed
	 */
	void loadItems(final boolean confirmed) {
	}

	/**
	 * Dismisses the given overlay if it is showing and shows a new one on the activity.
	 * 
	 * @param current
	 *            overlay shown so far, may be null
	 * @param activity
	 *            to show the overlay on
	 * @return the overlay now showing
	 */
	Dismissible attachDismissible(final Dismissible current, final Activity activity) {
		// Only an overlay that is showing is dismissed; a null or hidden one is left alone, and a
		// new overlay is shown either way.
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		// A new overlay is made on every call; callers keep the returned one so the next call can
		// dismiss it.
		final Dismissible next = new Dismissible(activity);
		next.show();
		return next;
	}

	/**
	 * Sets the typeface on every TextView in the tree.
	 * 
	 * @param group
	 *            root of the tree
	 * @param typeface
	 *            to set
	 */
	public static void applyTypeface(final ViewGroup group, final Typeface typeface) {
		// Recurses into every nested group and skips views that are neither groups nor TextViews.
		// Buttons and edit fields extend TextView, so they get the typeface too.
		for (int i = 0; i < group.getChildCount(); i++) {
			final View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				applyTypeface((ViewGroup) child, typeface);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}

	/**
	 * @return whether ad rows may be shown
	 */
	public static boolean isAdAllowed() {
		return AppUtils2.isAdsAllowed(AppSettings.getContext());
	}

}

package co.caldeto.todo.activity;

import co.caldeto.todo.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import settings.AppSettings;

import model.DetailRow;

import strings.StringLookup;

import app.util.AppUtils;
import app.util.AppUtils2;

/**
 * Super class for setting activities.
 */
public abstract class BasePreferenceActivity extends BaseActivity {

	/**
	 * Assigned only after the content is bound, so it is still null during initViews and
	 * bindItems.
	 */
	SharedPreferences preferences;

	/**
	 * Null leaves the header title untouched; read in onContentChanged.
	 */
	private Integer		titleResId;
	private Integer		iconResId;

	/**
	 * Sets system bar color.
	 * 
	 * @param color
	 *            to be set
	 */
	public static void setSystemBarColor(final int color) {
		AppUtils.applySystemBarColor(color);
	}

	/**
	 * Binds setting items to their row views.
	 * 
	 * @param rows
	 *            rows to bind
	 * @param activity
	 *            for which to show rows
	 */
	public static void bindListItems(final DetailRow[] rows, final Activity activity) {
		// The color is read once and applied to every row icon.
		final int color = AppUtils2.currentColor();
		for (final DetailRow row : rows) {
			// Rows whose view is not in the current layout are skipped.
			final View view = activity.findViewById(row.getViewId());
			if (view != null) {
				((TextView) view.findViewById(R.id.settingTitle)).setText(row.getTitle());
				final TextView summary = view.findViewById(R.id.settingSummary);
				// A summary equal to 436437 is neither set nor hidden, so the summary view keeps
				// its layout content.
				if (row.getSummary() != null && !row.getSummary().equals(436437)) {
					summary.setText(row.getSummary());
				} else if (row.getSummary() == null && summary != null) {
					summary.setVisibility(View.GONE);
				}
				if (row.getIcon() != null) {
					final ImageView imageView = view.findViewById(R.id.settingIcon);
					final Drawable icon = ResourcesCompat.getDrawable(activity.getResources(), row.getIcon(), null);
					// Mutating first keeps the color filter off other users of the same drawable
					// resource.
					icon.mutate();
					icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					imageView.setImageDrawable(icon);
				}
			}
		}
	}

	/**
	 * Show activity content and start processing of UI.
	 * 
	 * @param savedInstanceState
	 *            state from previous run
	 * @param layoutRes
	 *            to be shown
	 * @param titleRes
	 *            of title to display
	 * @param iconRes
	 *            of icon to display
	 * @param listItems
	 *            to bind to views
	 */
	protected void initWithTitleAndIcon(final Bundle savedInstanceState, final int layoutRes, final Integer titleRes, final Integer iconRes, final DetailRow[] listItems) {
		// This calls super.onCreate itself, so subclasses call it from onCreate in place of
		// super.onCreate.
		super.onCreate(savedInstanceState);
		// The ids must be stored before setContentView, because it triggers onContentChanged,
		// which reads them.
		titleResId = titleRes;
		iconResId = iconRes;
		setContentView(layoutRes);
		initViews();
		bindItems(listItems);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Show activity content and start processing of UI.
	 * 
	 * @param savedInstanceState
	 *            state from previous run
	 * @param layoutRes
	 *            to be shown
	 * @param listItems
	 *            to bind to views
	 */
	protected void initWithItems(final Bundle savedInstanceState, final int layoutRes, final DetailRow[] listItems) {
		// Title and icon ids stay null, so the header is not changed.
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		initViews();
		bindItems(listItems);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	abstract void initViews();

	/**
	 * Bind preference items to list item views.
	 * 
	 * @param listItems
	 *            to bind to views
	 */
	public void bindItems(final DetailRow[] listItems) {
		bindListItems(listItems, this);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		if (titleResId != null) {
			((TextView) findViewById(R.id.headerTitle)).setText(titleResId);
		}
		if (iconResId != null) {
			((ImageView) findViewById(R.id.headerIcon)).setImageDrawable(getResources().getDrawable(iconResId));
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A failure to apply the accent color is logged and the activity carries on.
		try {
			applyAccent(AppSettings.getAccentColor());
		} catch (final Exception e) {
			LOG.error(StringLookup.get(-12526393815969L), e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

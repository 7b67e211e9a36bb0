/*
 * Keeps the install referrer from an incoming broadcast in the default shared preferences.
 */
package co.caldeto.todo.receiver;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import strings.StringLookup;

import app.util.AppUtils;

/**
 * Receives install referrer broadcasts and stores the referrer.
 */
public class ReferrerReceiver extends BaseReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String rawReferrerString = intent.getExtras().getString(StringLookup.get(-26729850663841L));
		// Blank or missing referrers are skipped, and once the app is activated no referrer is
		// stored; apply writes asynchronously.
		if (rawReferrerString != null && !rawReferrerString.trim().isEmpty() && !AppUtils.isActivated()) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(StringLookup.get(-26768505369505L), rawReferrerString).apply();
		}
	}

}

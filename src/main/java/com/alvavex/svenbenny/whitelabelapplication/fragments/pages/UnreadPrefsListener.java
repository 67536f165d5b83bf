/*
 * Preference listener that makes the unread page's adapter redraw, whichever key changed.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.content.SharedPreferences;

/**
 * Refreshes the unread page when an issue is marked read or unread.
 */
final class UnreadPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final UnreadIssuesFragment fragment;

	UnreadPrefsListener(UnreadIssuesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Nothing is refreshed while the page has no adapter yet.
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}

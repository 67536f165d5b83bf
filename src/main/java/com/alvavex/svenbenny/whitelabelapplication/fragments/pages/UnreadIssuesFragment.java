/*
 * Shows unread issues with layout mode 0. Instead of the base view setup, it inflates the list
 * itself and attaches the shared adapter, with no empty view or scroll listener. From onCreate
 * until onDestroy it watches the SharedPreferences file named by IssueListAdapter.UNREAD_PREFS
 * through UnreadPrefsListener. It registers with the default EventBus in its constructor.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvavex.svenbenny.whitelabelapplication.adapter.IssueListAdapter;
import de.greenrobot.event.EventBus;

/**
 * Fragment which shows all unread issues listed.
 */
@SuppressLint("ValidFragment")
public class UnreadIssuesFragment extends BaseIssueListFragment {

	private SharedPreferences unreadPrefs;
	/**
	 * Kept in a final field so onDestroy can unregister the same instance. The field also holds a
	 * strong reference, because SharedPreferences does not keep its listeners strongly.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new UnreadPrefsListener(this);

	public UnreadIssuesFragment() {
		super();
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Receive changes for the unread SharedPreferences
		final Context appContext = getActivity();
		// Opens the unread preferences file privately, through the activity's context.
		unreadPrefs = appContext.getSharedPreferences(IssueListAdapter.UNREAD_PREFS, Context.MODE_PRIVATE);
		unreadPrefs.registerOnSharedPreferenceChangeListener(prefsListener);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(texas.fish.game2013.R.layout.issue_list_view, container,
				false);
		issueList = (ListView) root.findViewById(texas.fish.game2013.R.id.store_library_issues);
		issueList.setAdapter(adapter);
		return root;
	}

	@Override
	public final int getLayoutMode() {
		// The base onCreate stores this mode in the adapter; archived issues use 3.
		return 0;
	}

	@Override
	public final void onDestroyView() {
		// The adapter lives from onCreate to onDestroy, so only the list's reference to it is
		// dropped with the view.
		issueList.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Stop listening to SharedPreferences changes
		unreadPrefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
	}

	public final void ensureAttached() {
		if(getActivity() == null) {
			return;
		}
	}
}

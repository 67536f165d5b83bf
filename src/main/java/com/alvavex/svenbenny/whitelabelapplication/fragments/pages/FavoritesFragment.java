/*
 * Issue list page for favourite issues, built on BaseIssueListFragment: after the base class
 * builds the view, this class puts the inherited adapter on the inherited list and reports layout
 * mode 2. It is registered on the default EventBus from onCreate until onDestroy, so it stays
 * subscribed for the fragment's whole life, not just while it is visible.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import de.greenrobot.event.EventBus;

/**
 * Fragment which shows the favourite issues.
 */
@SuppressLint("ValidFragment")
public final class FavoritesFragment extends BaseIssueListFragment {

	/**
	 * Stores the group in the inherited field; the no-argument constructor remains for when the
	 * framework re-creates the fragment, and that path sets no group.
	 */
	public FavoritesFragment(final String group) {
		this();
		this.groupName = group;
	}

	public FavoritesFragment() {}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		// Relies on super.onCreateView having set issueList before this line.
		issueList.setAdapter(adapter);
		return root;
	}

	@Override
	public final int getLayoutMode() {
		return 2;
	}

	@Override
	public final void onDestroy() {
		// Unregisters before super.onDestroy, as the pair to the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

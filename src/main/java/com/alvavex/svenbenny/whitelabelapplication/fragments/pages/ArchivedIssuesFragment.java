/*
 * Shows archived issues, using BaseIssueListFragment's list setup with layout mode 3. It registers
 * with the default EventBus in onCreate and unregisters in onDestroy, so the inherited
 * onEventMainThread handler updates the empty-view text on search events while the fragment
 * exists. The group constructor stores the name that getGroupName returns; the no-argument
 * constructor leaves it null.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Fragment which shows all archived issues.
 */
@SuppressLint("ValidFragment")
public final class ArchivedIssuesFragment extends BaseIssueListFragment {

	public ArchivedIssuesFragment(final String group) {
		this();
		this.groupName = group;
	}

	public ArchivedIssuesFragment() {}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The base class inflates the list layout and sets the empty view and scroll listener.
		// Here the same list is looked up again and given the adapter built in the base onCreate.
		final View root = super.onCreateView(inflater, container,
				savedInstanceState);
		issueList = (ListView) root.findViewById(texas.fish.game2013.R.id.store_library_issues);
		issueList.setAdapter(adapter);
		final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
				false, true);
		issueList.setOnScrollListener(listener);

		return root;
	}

	@Override
	public final int getLayoutMode() {
		// The base onCreate writes this into the adapter's layoutMode; unread issues use 0.
		return 3;
	}

	@Override
	public final void onDestroy() {
		// Unregisters before the base teardown, pairing with the register in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

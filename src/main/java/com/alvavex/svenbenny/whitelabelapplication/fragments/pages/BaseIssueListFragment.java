/*
 * Base class for the issue list tabs. onCreate builds an IssueListAdapter over a read-only view of
 * the catalog's product set, applies the subclass's layout mode and the items-per-row integer, and
 * registers an observer on the catalog's observable. onDestroy removes that observer. onCreateView
 * inflates the list with an empty view whose text depends on whether the parent IssuesFragment has
 * its search expanded. onEventMainThread keeps that text in step with SearchEvents for subclasses
 * registered on EventBus. The parent fragment must be an IssuesFragment.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvavex.svenbenny.whitelabelapplication.ProductCatalog;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.adapter.GroupNameProvider;
import com.alvavex.svenbenny.whitelabelapplication.adapter.IssueListAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment;

import java.util.Collections;

public abstract class BaseIssueListFragment extends Fragment implements GroupNameProvider {

	protected String groupName;
	public ListView issueList;
	public IssueListAdapter adapter;
	protected Handler handler;

	/**
	 * A single observer instance is kept for the fragment's lifetime, so onDestroy can unregister
	 * the same object that onCreate registered.
	 */
	private DataSetObserver dataObserver = new IssueListDataObserver(this);

	/**
	 * Subclasses return the mode stored in the adapter, for example 0 for unread and 3 for
	 * archived.
	 */
	public abstract int getLayoutMode();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
		final ProductCatalog productData = ProductStore.getInstance().catalog;
		adapter = new IssueListAdapter(getActivity(),
					Collections.unmodifiableSet(productData.products));
		adapter.layoutMode.set(getLayoutMode());
		adapter.itemsPerRow = getResources().getInteger(texas.fish.game2013.R.integer.library_grid_items);
		// Notified after layout mode and items per row are set, so the first rows are built with
		// both.
		adapter.notifyDataSetChanged();

		// Registered only after the adapter exists, so observer callbacks have an adapter to
		// refresh.
		productData.observable.registerObserver(dataObserver);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(texas.fish.game2013.R.layout.issue_list_view, container,
				false);
		final View emptyView = root.findViewById(texas.fish.game2013.R.id.empty_view);
		issueList = (ListView) root.findViewById(texas.fish.game2013.R.id.store_library_issues);
		final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
				false, true);
		issueList.setOnScrollListener(listener);
		issueList.setEmptyView(emptyView);

		final TextView emptyViewText = (TextView) emptyView
				.findViewById(texas.fish.game2013.R.id.empty_view_text);
		// The cast throws ClassCastException if this fragment is hosted by anything other than an
		// IssuesFragment.
		if(((IssuesFragment) getParentFragment()).isSearchExpanded()) {
			emptyViewText.setText(texas.fish.game2013.R.string.issues_search_empty);
		} else {
			emptyViewText.setText(texas.fish.game2013.R.string.issues_search_default);
		}


		return root;
	}

	/**
	 * Redraws all rows of the issue list.
	 */
	public final void refreshList() {
		// issueList is null until onCreateView assigns it, so an earlier call does nothing.
		if(issueList != null) {
			issueList.invalidateViews();
		}
	}

	@Override
	public void onDestroyView() {
		// The adapter is created in onCreate and outlives the view, so it is detached here and
		// attached again when subclasses rebuild the view.
		issueList.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		final ProductCatalog productData = ProductStore.getInstance().catalog;
		// Pairs with the registration in onCreate, using the same observer instance.
		productData.observable.unregisterObserver(dataObserver);
	}

	@Override
	public String getGroupName() {
		return groupName;
	}

	public void onEventMainThread(final SearchEvent event) {
		final View root = getView();
		// getView returns null when no view exists, in which case the event is ignored.
		if(root != null) {
			final TextView emptyViewText = (TextView) root.findViewById(texas.fish.game2013.R.id.empty_view_text);
			// Chooses between the same two strings as onCreateView, but uses the event's flag
			// instead of asking the parent fragment.
			if(event.searchIsOpen) {
				emptyViewText.setText(texas.fish.game2013.R.string.issues_search_empty);
			} else {
				emptyViewText.setText(texas.fish.game2013.R.string.issues_search_default);
			}
		}
	}
}

/*
 * DataSetObserver that refreshes a list page by reading the page's handler and adapter fields each
 * time a change is reported.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.database.DataSetObserver;

/**
 * Refreshes a page's list when the product catalog changes. The catalog may change on any
 * thread, so the refresh is posted to the page's main-thread handler.
 */
final class IssueListDataObserver extends DataSetObserver {

	private final BaseIssueListFragment fragment;

	IssueListDataObserver(BaseIssueListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				// The adapter field is read when the runnable runs, not when it is posted, so
				// whatever adapter the page holds at that moment is refreshed.
				fragment.adapter.notifyDataSetChanged();
			}
		});
	}
}

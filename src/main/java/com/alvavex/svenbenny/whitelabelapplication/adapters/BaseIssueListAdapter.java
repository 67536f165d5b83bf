package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.widget.BaseAdapter;

/**
 * An issue list whose shown items can be narrowed by a search string.
 */
public abstract class BaseIssueListAdapter extends BaseAdapter {

    /** Text the shown issues' titles must hold; empty shows them all. */
    public String searchString = "";

    /** Rebuilds the shown items from the products and the search string. */
    public abstract void applyFilter();
}

/*
 * Dialog with no title that lists the ProductStore's subscription products through a
 * SubscriptionsAdapter. The list is a copy taken when the view is created, so later store changes
 * do not show until the view is created again. The adapter is detached from the list in
 * onDestroyView.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;

import java.util.ArrayList;
import java.util.List;

import texas.fish.game2013.R;

public class SubscriptionsFragment extends DialogFragment {

    static final String TAG = SubscriptionsFragment.class.getSimpleName();
    private ListView listView;
    private SubscriptionsAdapter adapter;

    public static SubscriptionsFragment newInstance() {
        SubscriptionsFragment fragment = new SubscriptionsFragment();
        // STYLE_NO_TITLE drops the dialog's title area, and a theme of 0 keeps the style's default
        // theme.
        fragment.setStyle(STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View headerView = inflater.inflate(R.layout.subscriptions_list_view, container, false);
        if (headerView != null) {
            listView = (ListView) headerView.findViewById(R.id.subscriptions_list);
            ProductStore store = ProductStore.getInstance();
            // ArrayAdapter edits the list it is given, so a copy keeps the adapter's removals and
            // additions out of the store's collection.
            List<ProductInfo> products = new ArrayList<>(store.getSubscriptionProducts());
            adapter = new SubscriptionsAdapter(this, getActivity(), 0, products);
            listView.setAdapter(adapter);
        }
        // Returns null when inflation gave no view, in which case listView and adapter stay unset.
        return headerView;
    }

    @Override
    public final void onDestroyView() {
        listView.setAdapter(null);
        super.onDestroyView();
    }
}

/*
 * Shows archived issues as rows of a multiple-choice list. ArrayAdapter inflates the platform's
 * checkable row layout, and getView then replaces each row's text with the product's title.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.List;

/**
 * Checkable rows of archived issues, by title. textViewResourceId 0 makes the whole row the text.
 */
public class ArchiveAdapter extends ArrayAdapter<ProductInfo> {

    public ArchiveAdapter(Context context, int textViewResourceId, List<ProductInfo> products) {
        super(context, android.R.layout.simple_list_item_multiple_choice, textViewResourceId, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the platform's multiple-choice row being a single checkable TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).title);
        return row;
    }
}

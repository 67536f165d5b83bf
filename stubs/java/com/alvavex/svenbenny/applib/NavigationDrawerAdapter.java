// App library (applib): the drawer's rows, an icon and a title each; the row is tagged with its title and holds a new-items counter.
package com.alvavex.svenbenny.applib;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import texas.fish.game2013.R;

public class NavigationDrawerAdapter extends ArrayAdapter<Pair<Integer, String>> {
    /** items: icon drawable and title. */
    public NavigationDrawerAdapter(Context context, ServiceLocator activity, int resource,
            List<Pair<Integer, String>> items) {
        super(context, R.layout.applib_drawer_row, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.applib_drawer_row, parent, false);
        Pair<Integer, String> item = getItem(position);
        TextView title = (TextView) row.findViewById(R.id.applib_drawer_title);
        title.setText(item.second);
        title.setCompoundDrawablesWithIntrinsicBounds(item.first, 0, 0, 0);
        // The counter is refreshed when the drawer opens.
        row.findViewById(R.id.nav_drawer_new_items).setVisibility(View.GONE);
        row.setTag(item.second);
        return row;
    }
}

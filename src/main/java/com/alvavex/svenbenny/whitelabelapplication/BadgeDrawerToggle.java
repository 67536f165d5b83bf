/*
 * Drawer toggle that refreshes the new-issues counter on the issues row of WhiteLabelActivity's
 * drawer each time the drawer starts settling open or closed. It reads the activity's drawerLayout
 * and finds the row by the issuesTitle tag, so the drawer must be built before it first moves.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.NavigationDrawerToggle;
import com.alvavex.svenbenny.applib.ServiceLocator;

import texas.fish.game2013.R;

final class BadgeDrawerToggle extends NavigationDrawerToggle {
    /**
     * The activity whose preferences supply the count and whose drawerLayout holds the row.
     */
    final WhiteLabelActivity activity;

    BadgeDrawerToggle(WhiteLabelActivity activity, ServiceLocator drawerActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes, ColorDrawable drawerColor) {
        super(drawerActivity, drawerLayout, R.drawable.ic_drawer, 0, 0, drawerColor);
        this.activity = activity;
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        // The badge is refreshed from "Badge Count" in the "Badge New" preferences. A count of 0,
        // or none stored, hides the counter.
        if (newState == DrawerLayout.STATE_SETTLING) {
            // Update the badge counter on the issues item
            int badgeCount = this.activity.getSharedPreferences("Badge New", Context.MODE_PRIVATE).getInt("Badge Count", 0);
            // The row is found by a tag equal to the issues title. It is absent in preview or
            // kiosk builds, where nothing is updated.
            View issuesView = this.activity.drawerLayout.findViewWithTag(WhiteLabelActivity.issuesTitle);

            if (issuesView != null) {
                // The cast relies on every row tagged with issuesTitle containing a TextView with
                // id nav_drawer_new_items.
                TextView countTextView = (TextView) issuesView.findViewById(R.id.nav_drawer_new_items);
                // The number is written even when it will be hidden. A count of 3 shows "3"; a
                // count of 0 sets "0" and then hides the view.
                countTextView.setText(String.valueOf(badgeCount));

                if (badgeCount > 0) {
                    countTextView.setVisibility(View.VISIBLE);
                } else {
                    countTextView.setVisibility(View.GONE);
                }
            }
        }
    }
}

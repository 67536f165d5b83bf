// App library (applib): the drawer's listener; it puts the drawer icon on the action bar and darkens the bar while the drawer is open.
package com.alvavex.svenbenny.applib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class NavigationDrawerToggle implements DrawerLayout.DrawerListener {
    final ServiceLocator activity;
    final ColorDrawable drawerColor;

    public NavigationDrawerToggle(ServiceLocator activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes, ColorDrawable drawerColor) {
        this.activity = activity;
        this.drawerColor = drawerColor;
        activity.getActionBar().setHomeAsUpIndicator(drawerImageRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.getActionBar().setBackgroundDrawable(drawerColor);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}

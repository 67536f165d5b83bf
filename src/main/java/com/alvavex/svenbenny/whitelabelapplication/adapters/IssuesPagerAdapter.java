/*
 * Feeds the library's tab strip with four fragment pages whose order and titles come from TITLES.
 * getItem builds each fragment the first time its position is asked for and stores it in pages, so
 * later calls return the same instance. The tab title, read from the same string resource, is also
 * passed to every page except the unread one.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.ArchivedIssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.FavoritesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.IssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.UnreadIssuesFragment;

import texas.fish.game2013.R;

/**
 * The library's tabs: all issues, unread, favourites and archived, each a page of issues.
 */
public class IssuesPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order fixes both the tab order and which fragment getItem builds at each position.
     * getCount returns its length, 4.
     */
    private static final int[] TITLES = {R.string.library_tab_all, R.string.library_tab_unread,
            R.string.library_tab_favorites, R.string.library_tab_archived};

    private final Context context;
    /** Each page is made once, so getItem(int) gives the page that is shown. */
    private final Fragment[] pages = new Fragment[TITLES.length];

    public IssuesPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to 3 only. Any other position throws from the array index.
        if (pages[position] == null) {
            String group = context.getString(TITLES[position]);
            switch (position) {
                case 0:
                    pages[position] = new IssuesFragment(group);
                    break;
                case 1:
                    // Unlike the other pages, this one gets no group title.
                    pages[position] = new UnreadIssuesFragment();
                    break;
                case 2:
                    pages[position] = new FavoritesFragment(group);
                    break;
                // Position 3, the last tab, falls through to default.
                default:
                    pages[position] = new ArchivedIssuesFragment(group);
            }
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Read from the resource on every call, with the same id getItem used.
        return context.getString(TITLES[position]);
    }
}

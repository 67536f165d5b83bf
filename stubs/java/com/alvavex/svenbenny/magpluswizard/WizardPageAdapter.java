// Stand-in for the magplus wizard library's page adapter: one PageFragment a wizard page.
package com.alvavex.svenbenny.magpluswizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.magpluswizard.ui.PageFragment;

public class WizardPageAdapter extends FragmentPagerAdapter {
    private Page[] pages = new Page[0];

    public WizardPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPages(Page[] pages) {
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(pages[position].getKey());
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}

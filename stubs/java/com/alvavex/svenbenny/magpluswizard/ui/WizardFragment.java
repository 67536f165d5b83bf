// Stand-in for the magplus wizard library's wizard fragment: pager, indicator and page callbacks.
package com.alvavex.svenbenny.magpluswizard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alvavex.svenbenny.magpluswizard.WizardPageAdapter;
import com.alvavex.svenbenny.magpluswizard.WizardPageIndicator;
import com.alvavex.svenbenny.magpluswizard.WizardPager;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;

import java.util.Arrays;

/** A wizard: one page at a time in wizardPager; subclasses build the provider and the buttons. */
public abstract class WizardFragment extends Fragment implements ModelCallbacks {
    public PageTreeProvider pageTreeProvider;
    public WizardPager wizardPager;
    public WizardPageAdapter pageAdapter;
    private WizardPageIndicator pageIndicator;

    /** Listens to the new provider and gives its pages the data saved in savedInstanceState. */
    public void restoreState(Bundle savedInstanceState) {
        pageTreeProvider.listener = this;
        if (savedInstanceState != null) {
            for (Page page : pageTreeProvider.getPages()) {
                Bundle data = savedInstanceState.getBundle(page.getKey());
                if (data != null) {
                    page.getData().putAll(data);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Page page : pageTreeProvider.getPages()) {
            outState.putBundle(page.getKey(), page.getData());
        }
    }

    /** Shows the position in indicator and tells onPageSelected when the pager moves. */
    public void setPageIndicator(WizardPageIndicator indicator) {
        pageIndicator = indicator;
        wizardPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                WizardFragment.this.onPageSelected(pageTreeProvider.getPages()[position]);
            }
        });
    }

    @Override
    public void onPageDataChanged(Page page) {
    }

    /** Selects the pager's current page again. */
    public void onPageTreeChanged() {
        onPageSelected(pageTreeProvider.getPages()[wizardPager.getCurrentItem()]);
    }

    public void onPageSelected(Page page) {
        pageTreeProvider.currentPage = page;
        Page[] pages = pageTreeProvider.getPages();
        if (pageIndicator != null) {
            pageIndicator.show(Arrays.asList(pages).indexOf(page), pages.length);
        }
        page.onSelected();
    }
}

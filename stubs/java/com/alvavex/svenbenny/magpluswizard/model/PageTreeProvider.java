// Stand-in for the magplus wizard library's page tree provider: builds the pages, passes on their changes.
package com.alvavex.svenbenny.magpluswizard.model;

import android.content.Context;

/** Builds a wizard's pages once and tells its listener when a page's data changes. */
public abstract class PageTreeProvider implements ModelCallbacks {
    public final Context context;
    public Page currentPage;
    public ModelCallbacks listener;
    private PageTree pageTree;

    public PageTreeProvider(Context context) {
        this.context = context;
    }

    protected abstract PageTree createPageTree();

    public Page[] getPages() {
        if (pageTree == null) {
            pageTree = createPageTree();
        }
        return pageTree.pages;
    }

    public Page findByKey(String key) {
        for (Page page : getPages()) {
            if (page.getKey().equals(key)) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void onPageDataChanged(Page page) {
        if (listener != null) {
            listener.onPageDataChanged(page);
        }
    }
}

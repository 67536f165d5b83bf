// Stand-in for the magplus wizard library's page-change callback.
package com.alvavex.svenbenny.magpluswizard.model;

/** Told when a page's data changes. */
public interface ModelCallbacks {
    void onPageDataChanged(Page page);
}

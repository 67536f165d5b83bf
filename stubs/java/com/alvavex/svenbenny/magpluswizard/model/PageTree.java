// Stand-in for the magplus wizard library's page tree: the pages in order.
package com.alvavex.svenbenny.magpluswizard.model;

public class PageTree {
    final Page[] pages;

    public PageTree(Page[] pages) {
        this.pages = pages;
    }
}

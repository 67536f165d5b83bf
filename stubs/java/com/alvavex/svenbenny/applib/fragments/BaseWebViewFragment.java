// App library (applib): base of the web view screens, with back, forward and reload in the options menu.
package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;

import texas.fish.game2013.R;

public abstract class BaseWebViewFragment extends BaseFragment {
    public WebView webView;
    public Menu optionsMenu;
    public MenuItem backItem;
    public MenuItem forwardItem;
    public MenuItem reloadItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.web_view_menu, menu);
        optionsMenu = menu;
        backItem = menu.findItem(R.id.back);
        forwardItem = menu.findItem(R.id.forward);
        reloadItem = menu.findItem(R.id.reload);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == backItem) {
            webView.goBack();
        } else if (menuItem == forwardItem) {
            webView.goForward();
        } else if (menuItem == reloadItem) {
            webView.reload();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /** Subclasses load their page after this. */
    protected void loadContent() {
        webView.setWebViewClient(createWebViewClient());
    }

    /** Keeps the pages' links inside the web view. */
    protected WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    public abstract void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event);
}

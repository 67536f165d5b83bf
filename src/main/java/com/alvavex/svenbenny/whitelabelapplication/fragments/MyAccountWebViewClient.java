/*
 * Set on the My Account web view. Before each navigation it switches the user agent string, and
 * after each page finishes it updates the fragment's back and forward menu items.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;

/**
 * Web view client of My Account: the service's user agent goes to the account site only, links
 * to other sites load with the web view's own one; back and forward follow the history.
 */
final class MyAccountWebViewClient extends WebViewClient {
    final MyAccountFragment fragment;

    MyAccountWebViewClient(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String accountHost = Uri.parse(ServicePlusSettings.instance.appConfig.getMyAccountViewUrl()).getHost();
        // Only the host is compared, so any path or scheme on the account host gets the service
        // agent. Example: a link to the account view's host gets userAgent, and a link to any
        // other host gets fragment.savedUserAgent.
        view.getSettings().setUserAgentString(TextUtils.equals(request.getUrl().getHost(), accountHost)
                ? ServicePlusSettings.instance.userAgent : fragment.savedUserAgent);
        // Returning false lets the web view load the URL itself once the agent is set.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The menu items may not exist yet. Only backItem is checked, and forwardItem is taken to
        // be set together with it.
        if (fragment.backItem != null) {
            fragment.backItem.setEnabled(view.canGoBack());
            fragment.forwardItem.setEnabled(view.canGoForward());
        }
    }
}

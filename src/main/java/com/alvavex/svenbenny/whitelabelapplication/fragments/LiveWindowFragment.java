/*
 * Shows a live page in a WebView, loading the live window URL from the ServicePlus app config, and
 * can add a menu entry that opens the same URL in another app. When its view is created it either
 * loads at once from a cached config or starts a config fetch, initializing ServicePlusSettings
 * first if needed. The fetch result arrives as an EventBus event on the main thread. On success
 * the event handler loads the page and reveals the menu entry.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.fragments.BaseWebViewFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.whitelabelapplication.DeviceInfo;

import texas.fish.game2013.R;

public final class LiveWindowFragment extends BaseWebViewFragment {

    /**
     * Paired with the unregister call in onDetach(), so the fragment is only registered for events between
     * these two callbacks.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // With no config yet, the item is left as it is here; onEventMainThread reveals it later
        // if a fetch succeeds and the menu already exists.
        if (ServicePlusSettings.instance.initialized && ServicePlusSettings.instance.appConfig != null && ServicePlusSettings.instance.appConfig.showLiveWindowExternalBrowserButton()) {
            MenuItem menuItem = menu.findItem(R.id.externalBrowser);
            if (menuItem != null) {
                menuItem.setVisible(true);
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    @Override
    protected final void loadContent() {
        super.loadContent();
        // appConfig is read without a null check. In this file the method runs only after a
        // successful config event, or when onCreateView found appConfig already set.
        webView.loadUrl(ServicePlusSettings.instance.appConfig.getLiveWindowUrl());
    }

    @Override
    public final void onEventMainThread(ServicePlusGetAppConfigCompleteEvent servicePlusGetAppConfigCompleteEvent) {
        if (servicePlusGetAppConfigCompleteEvent.success) {
            loadContent();
            // With no menu held yet, the reveal is left to onCreateOptionsMenu, which checks the
            // same config flag when the menu is built.
            if (optionsMenu != null) {
                if (ServicePlusSettings.instance.appConfig.showLiveWindowExternalBrowserButton()) {
                    MenuItem menuItem = optionsMenu.findItem(R.id.externalBrowser);
                    if (menuItem != null) {
                        menuItem.setVisible(true);
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The click is consumed even without a config, in which case nothing opens.
        if (menuItem.getItemId() == R.id.externalBrowser) {
            if (ServicePlusSettings.instance.initialized && ServicePlusSettings.instance.appConfig != null) {
                // Hands the live window URL to whichever activity handles ACTION_VIEW for it,
                // usually a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServicePlusSettings.instance.appConfig.getLiveWindowUrl()));
                getActivity().startActivity(intent);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        setTitle(R.string.live_title);
        View childView = inflate(R.layout.live_fragment, viewGroup, false);
        webView = (WebView) childView.findViewById(R.id.live_webview);

        // There are three cases: not initialized means init from the brand resource strings and
        // device id, then fetch; initialized without a config means fetch only; otherwise load at
        // once. In both fetch cases the page loads later, from onEventMainThread.
        if (!ServicePlusSettings.instance.initialized) {
            Context appContext = getActivity().getApplicationContext();
            Resources resources = getResources();
            ServicePlusSettings.instance.init(appContext, resources.getString(R.string.brand_id), resources.getString(R.string.brand_app_name), resources.getString(R.string.brand_api_key), DeviceInfo.getDeviceId(getActivity()), resources.getString(R.string.service_plus_url));
            ServicePlusSettings.instance.fetchAppConfig();
        } else {
            if (ServicePlusSettings.instance.appConfig == null) {
                ServicePlusSettings.instance.fetchAppConfig();
            } else {
                loadContent();
            }
        }


        return childView;
    }
}

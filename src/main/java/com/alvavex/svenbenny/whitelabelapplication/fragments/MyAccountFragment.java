/*
 * Shows the account page in a WebView. The URL is the config's my account URL plus the session
 * token and, at most once per install, an initial_launch flag. The page loads right away when a
 * config is cached, or when a successful config event arrives between onAttach and onDetach. The
 * options menu keeps back, forward and reload items, with back and forward enabled from the
 * WebView's history. A MyAccountWebViewClient replaces the base class's WebView client.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.fragments.BaseWebViewFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.whitelabelapplication.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import texas.fish.game2013.R;

public class MyAccountFragment extends BaseWebViewFragment {

    private static final String TAG = MyAccountFragment.class.getSimpleName();
    /**
     * Name of the private SharedPreferences file that holds the "has_been_shown" flag.
     */
    private static final String prefsName = MyAccountFragment.class.getSimpleName();

    /**
     * Holds the user agent the WebView had before loadContent replaced it. Each loadContent call
     * overwrites it, so a repeated call stores the agent set by the call before.
     */
    String savedUserAgent;

    /**
     * A failed fetch leaves the WebView as it was; nothing retries here.
     */
    @Override
    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent servicePlusGetAppConfigCompleteEvent) {
        if (servicePlusGetAppConfigCompleteEvent.success) {
            loadContent();
        }
    }


    /*------------------------------------------------------------------------------------------------------------------------------
    Activity Callback Methods
    ------------------------------------------------------------------------------------------------------------------------------*/

    @Override
    public final void onAttach(Activity activity) {
        // Paired with the unregister call in onDetach(), limiting event delivery to the attached period.
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /*------------------------------------------------------------------------------------------------------------------------------
    Fragment Callback Methods
    ------------------------------------------------------------------------------------------------------------------------------*/

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates its own menu instead of calling super and keeps the menu and its items in the
        // inherited fields.
        menuInflater.inflate(R.menu.my_account_menu, menu);
        optionsMenu = menu;
        backItem = optionsMenu.findItem(R.id.back);
        forwardItem = optionsMenu.findItem(R.id.forward);
        reloadItem = optionsMenu.findItem(R.id.reload);
        // If the WebView is not created yet, back and forward keep the enabled state from the menu
        // resource. reloadItem is not changed here.
        if (webView != null) {
            if (backItem != null) {
                backItem.setEnabled(webView.canGoBack());
            }
            if (forwardItem != null) {
                forwardItem.setEnabled(webView.canGoForward());
            }
        }
    }

    // LIFECYCLE METHODS

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.myaccount_title);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        View rootView = inflate(R.layout.myaccount_fragment, container, false);

        webView = (WebView) rootView.findViewById(R.id.myaccount_webview);

        // Without a cached config one is fetched, and the page loads once a config event with
        // success arrives.
        if (!ServicePlusSettings.instance.initialized) {
            Context appContext = getActivity().getApplicationContext();
            Resources resources = getResources();
            ServicePlusSettings.instance.init(appContext, resources.getString(R.string.brand_id), resources.getString(R.string.brand_app_name), resources.getString(R.string.brand_api_key), DeviceInfo.getDeviceId(getActivity()), resources.getString(R.string.service_plus_url));
            ServicePlusSettings.instance.fetchAppConfig();
        } else if (ServicePlusSettings.instance.appConfig == null) {
            ServicePlusSettings.instance.fetchAppConfig();
        } else {
            loadContent();
        }


        return rootView;
    }


    @Override
    protected final void loadContent() {
        super.loadContent();

        // The agent is swapped before loadUrl so that the request already carries the ServicePlus
        // user agent.
        savedUserAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ServicePlusSettings.instance.userAgent);

        if (ServicePlusSettings.instance.initialized && ServicePlusSettings.instance.appConfig != null) {
            String myAccountViewUrl = ServicePlusSettings.instance.appConfig.getMyAccountViewUrl();

            Map<String, String> params = new HashMap<String, String>();
            params.put("session_token", ServicePlusSettings.instance.sessionToken);
            // For example, on the first open with the config flag on, the URL gets session_token
            // and initial_launch=1. Every later open gets session_token only.
            if (ServicePlusSettings.instance.appConfig.isMyAccountViewInitialLaunch()) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                if (!sharedPreferences.getBoolean("has_been_shown", false)) {
                    params.put("initial_launch", "1");
                }
            }

            // HashMap gives no fixed order, so session_token and initial_launch may appear in
            // either order in the query.
            String uri = appendQueryParameters(myAccountViewUrl, params);

            webView.loadUrl(uri);
            // The flag is written after every load, even with the config flag off. A device that
            // has opened the page once never gets initial_launch, even if the config enables it
            // later.
            getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean("has_been_shown", true).apply();
        }
    }

    @Override
    protected final WebViewClient createWebViewClient() {
        return new MyAccountWebViewClient(this);
    }

    // PRIVATE METHODS

    // Appends the parameters to the url as a query string, keeping any query the url already has.
    private static String appendQueryParameters(String url, Map<String, String> queryParams) {
        // An empty map returns the url unchanged, null included. Only a non-empty map turns a null
        // url into a null result.
        if (!queryParams.isEmpty()) {
            if (url == null) {
                return null;
            } else {
                String separator;
                if (url.contains("?")) {
                    // A query that already ends with "&" takes the parameters as they are.
                    separator = url.endsWith("&") ? "" : "&";
                } else {
                    separator = "?";
                }
                for (Map.Entry<String, String> param : queryParams.entrySet()) {
                    // Despite its name, separator builds up the whole query suffix. After the
                    // first pair it ends with a value, so "&" goes in before each later key,
                    // giving "?session_token=abc&initial_launch=1". An empty start, for a url
                    // ending in "&", adds nothing before the first key.
                    if (!separator.isEmpty() && !separator.endsWith("&") && !separator.endsWith("?")) {
                        separator += "&";
                    }
                    separator += param.getKey() + "=";
                    separator += param.getValue() != null ? param.getValue() : "";
                }
                return url + separator;
            }
        }
        return url;
    }

}

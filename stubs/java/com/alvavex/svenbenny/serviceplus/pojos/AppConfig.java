// The ServicePlus app config, read from the server's JSON.
package com.alvavex.svenbenny.serviceplus.pojos;

import org.json.JSONObject;

import java.net.URL;

public class AppConfig {
    private final JSONObject json;
    private final String serviceUrl;

    public AppConfig(JSONObject json, String serviceUrl) {
        this.json = json;
        this.serviceUrl = serviceUrl;
    }

    /** Text of the key, or null when it is absent; e.g. "live_window_url". */
    private String text(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /** A URL of the config, resolved against the service URL when relative. */
    private String url(String key) {
        try {
            return new URL(new URL(serviceUrl), text(key)).toString();
        } catch (Exception e) {
            return text(key);
        }
    }

    public String getLiveWindowUrl() { return url("live_window_url"); }
    public boolean showLiveWindowExternalBrowserButton() { return json.optBoolean("live_window_external_browser"); }
    public String getMyAccountViewUrl() { return url("my_account_view_url"); }
    public boolean isMyAccountViewInitialLaunch() { return json.optBoolean("my_account_view_initial_launch"); }
    public boolean isSubscriptionApiEnabled() { return json.optBoolean("subscription_api_enabled"); }
    public boolean isSharingEnabled() { return json.optBoolean("sharing_enabled"); }
    public long getInclusiveIssueId() { return json.optLong("inclusive_issue_id"); }
    public String getLocalyticsKey() { return text("localytics_key"); }
    public String getOmnitureKey() { return text("omniture_key"); }
    public String getOmnitureTrackingServer() { return text("omniture_tracking_server"); }
    public String getFlurryKey() { return text("flurry_key"); }
    public String getGoogleAnalyticsKey() { return text("google_analytics_key"); }
}

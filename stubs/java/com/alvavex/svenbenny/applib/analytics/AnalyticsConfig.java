// App library (applib): settings of one analytics service (1 Google, 2 Localytics, 3 Flurry, 4 Omniture).
package com.alvavex.svenbenny.applib.analytics;

public class AnalyticsConfig {
    public int type;
    public String key;
    public String trackingServer;
}

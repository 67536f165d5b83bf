// Stand-in for the app library's analytics services: logs each AnalyticsEvent per configured service, sends nothing.
package com.alvavex.svenbenny.applib.analytics;

import android.content.Context;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    private static final String[] NAMES = {"", "Google Analytics", "Localytics", "Flurry", "Omniture"};

    /** The services of the last configure call. */
    public volatile List<AnalyticsConfig> configs = new ArrayList<AnalyticsConfig>();

    private AnalyticsManager() {
        EventBus.getDefault().register(this);
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void configure(Context context, List<AnalyticsConfig> configs) {
        this.configs = new ArrayList<AnalyticsConfig>(configs);
    }

    public void onEvent(AnalyticsEvent event) {
        for (AnalyticsConfig config : configs) {
            MibLogger.log(NAMES[config.type], config.key + ": " + (event.mScreenTag != null
                    ? "screen " + event.mScreenTag : event.mEventDescription + " " + event.mParameters));
        }
    }
}

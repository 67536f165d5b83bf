// Reader library (mibkit) event: an analytics screen view or named event with its parameters.
package com.alvavex.svenbenny.mibkit.events;

import java.util.HashMap;

public class AnalyticsEvent {
    public String mEventDescription;
    public String mScreenTag;
    public HashMap<String, String> mParameters = new HashMap<String, String>();
}

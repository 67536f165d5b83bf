// Stand-in for the Crashlytics crash reporting SDK: starts and logs, sends nothing.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    /** Starts crash reporting for the app of this context. */
    public static void start(Context context) {
        Log.i("CrashReporting", "Crash reporting started for " + context.getPackageName() + " (stand-in, sends nothing)");
    }
}

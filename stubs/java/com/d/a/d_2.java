// Stand-in for the crash reporting SDK (shrunk name): starts and logs, sends nothing.
package com.d.a;

import android.content.Context;
import android.util.Log;

public final class d_2 {

    private d_2() {
    }

    /** Starts crash reporting for the app of this context. */
    public static void a(Context context) {
        Log.i("CrashReporting", "Crash reporting started for " + context.getPackageName() + " (stand-in, sends nothing)");
    }
}

// Reader library (mibkit) logger over android.util.Log.
package com.alvavex.svenbenny.mibkit.utils;

import android.util.Log;

public final class MibLogger {

    private MibLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logException(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}

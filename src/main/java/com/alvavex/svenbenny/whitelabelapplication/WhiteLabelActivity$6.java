package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

import com.alvavex.svenbenny.serviceplus.PostDownloadCompleteCallback;

/**
 * Answer to a kept download completion posted again: once the server has it, it is forgotten.
 */
final class WhiteLabelActivity$6 implements PostDownloadCompleteCallback {
    final WhiteLabelActivity activity;
    final String key;

    WhiteLabelActivity$6(WhiteLabelActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onComplete(boolean success) {
        if (success) {
            activity.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, Context.MODE_PRIVATE).edit()
                    .remove(key).apply();
        }
    }
}

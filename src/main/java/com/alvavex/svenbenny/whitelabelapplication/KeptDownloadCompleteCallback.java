/*
 * Callback for a completion posted again from the downloadCompletePrefsName store, where key is
 * the issue id it was kept under.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

import com.alvavex.svenbenny.serviceplus.PostDownloadCompleteCallback;

/**
 * Answer to a kept download completion posted again: once the server has it, it is forgotten.
 */
final class KeptDownloadCompleteCallback implements PostDownloadCompleteCallback {
    final WhiteLabelActivity activity;
    final String key;

    KeptDownloadCompleteCallback(WhiteLabelActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onComplete(boolean success) {
        // On failure the entry stays in the store untouched.
        if (success) {
            activity.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, Context.MODE_PRIVATE).edit()
                    .remove(key).apply();
        }
    }
}

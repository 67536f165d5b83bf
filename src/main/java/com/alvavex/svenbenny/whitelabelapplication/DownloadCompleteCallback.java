/*
 * Callback given to ServicePlus with each posted completion. It carries the issue id, as the
 * string prefix of the preference keys, and the MIB id from DownloadCompleteReceiver.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

import com.alvavex.svenbenny.serviceplus.PostDownloadCompleteCallback;

/**
 * Answer to a download completion posted for a finished download: the stored download is
 * forgotten, so it is not finished again; a completion the server did not take is kept to be
 * posted, once, when the app config arrives.
 */
final class DownloadCompleteCallback implements PostDownloadCompleteCallback {
    final WhiteLabelActivity activity;
    final String id;
    final int mibId;

    DownloadCompleteCallback(WhiteLabelActivity activity, String id, int mibId) {
        this.activity = activity;
        this.id = id;
        this.mibId = mibId;
    }

    @Override
    public final void onComplete(boolean success) {
        // Both keys go on success and failure alike, so DownloadCompleteReceiver can never match
        // this download id again.
        activity.getSharedPreferences(ProductStore.VIEW_STATES, Context.MODE_PRIVATE).edit()
                .remove(id + "_downloadID").remove(id + "_MibId").apply();
        if (!success) {
            // Kept under the issue id with the MIB id as value, the shape
            // KeptDownloadCompleteCallback later removes by key.
            activity.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, Context.MODE_PRIVATE).edit()
                    .putInt(id, mibId).apply();
        }
    }
}

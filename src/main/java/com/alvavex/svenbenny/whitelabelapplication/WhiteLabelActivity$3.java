package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;

import com.alvavex.svenbenny.serviceplus.PostDownloadCompleteCallback;

/**
 * Answer to a download completion posted for a finished download: the server has it, so the
 * stored download is forgotten; otherwise it is kept to be posted when the app config arrives.
 */
final class WhiteLabelActivity$3 implements PostDownloadCompleteCallback {
    final WhiteLabelActivity activity;
    final String id;
    final int mibId;

    WhiteLabelActivity$3(WhiteLabelActivity activity, String id, int mibId) {
        this.activity = activity;
        this.id = id;
        this.mibId = mibId;
    }

    @Override
    public final void onComplete(boolean success) {
        if (success) {
            activity.getSharedPreferences(ProductStore.VIEW_STATES, 0).edit()
                    .remove(id + "_downloadID").remove(id + "_MibId").apply();
        } else {
            activity.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, Context.MODE_PRIVATE).edit()
                    .putInt(id, mibId).apply();
        }
    }
}

/*
 * Broadcast receiver held by WhiteLabelActivity for DownloadManager completions. It maps the
 * finished download id back to an issue through the "_downloadID" keys that ProductStore.download
 * stores in VIEW_STATES. It unpacks the issue through the activity's decompressor and stores view
 * state 3, which ProductStore picks up through its preference listener. It also posts the
 * completion to ServicePlus, or keeps it for later, and sends an "Issue Delivered" analytics
 * event.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;

/**
 * Finishes a stored issue download: unpacks it into the issue directory, posts the completion
 * (or keeps it for later), marks the issue downloaded and reports the delivery.
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {
    final WhiteLabelActivity activity;

    DownloadCompleteReceiver(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the intent carries no id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        SharedPreferences preferences = activity.getSharedPreferences(ProductStore.VIEW_STATES, Context.MODE_PRIVATE);
        // The store is keyed by issue id, not by download id, so every key is scanned. For
        // example, "42_downloadID" holding 5678 matches download 5678.
        for (String key : preferences.getAll().keySet()) {
            if (!key.endsWith("_downloadID") || preferences.getLong(key, 0) != downloadId) {
                continue;
            }
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // Only a successful download is finished. A failed or unknown one leaves its keys in
            // place and changes nothing.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                // Strips the suffix, so "42_downloadID" gives issue id "42".
                String id = key.substring(0, key.indexOf("_downloadID"));
                int mibId = preferences.getInt(id + "_MibId", -1);
                // With no stored MIB id, no completion is posted and no retry is kept, but the
                // issue is still unpacked and marked downloaded.
                if (mibId != -1) {
                    try {
                        ServicePlusSettings.instance.postDownloadComplete(Long.valueOf(id), mibId, new DownloadCompleteCallback(activity, id, mibId));
                    } catch (IllegalStateException ex) {
                        activity.getSharedPreferences(WhiteLabelActivity.downloadCompletePrefsName, Context.MODE_PRIVATE).edit().putInt(id, mibId).apply();
                    }
                }
                // The column holds a file URI; getPath turns it into the file-system path of the
                // downloaded zip.
                activity.decompressor.decompress(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath(), null);
                // State 3 means downloaded. Storing it fires
                // ProductStore.onSharedPreferenceChanged, which sets the product's state and
                // mibPath and notifies the catalog.
                ProductStore.getInstance().setViewState(Long.valueOf(id), 3);

                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.mEventDescription = "Issue Delivered";
                // The parameter is the MIB id, not the issue id.
                analyticsEvent.mParameters.put("issue", String.valueOf(mibId));
                EventBus.getDefault().post(analyticsEvent);
            }
            // Closed for every matching key, whether or not the download succeeded.
            cursor.close();
        }
    }
}

/*
 * Broadcast receiver that, on any intent, switches WhiteLabelActivity to the fragment titled
 * issuesTitle. The intent's contents are not read.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A click on the download notification shows the library.
 */
final class DownloadNotificationReceiver extends BroadcastReceiver {
    final WhiteLabelActivity activity;

    DownloadNotificationReceiver(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.showFragment(WhiteLabelActivity.issuesTitle);
    }
}

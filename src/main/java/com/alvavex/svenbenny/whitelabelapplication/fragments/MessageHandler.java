/*
 * Runs on the main looper, so the fragment's loader field is only touched on the UI thread. The
 * first reply builds the cursor loader from the helper and query it carries. Later replies reuse
 * that loader and only start loading again, without reading their own query.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;

/**
 * Takes the FavoritesService's replies: each one (what 3) carries the favourites query, which is
 * loaded into the fragment's grid, again after every change.
 */
final class MessageHandler extends Handler {
    final FavoritesFragment fragment;

    MessageHandler(FavoritesFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        if (msg.what == 3) {
            if (fragment.loader == null) {
                fragment.loader = new SQLiteCursorLoader(fragment.getActivity(), (SQLiteOpenHelper) msg.obj, msg.getData().getString("query"), null);
            }
            fragment.loader.startLoading(fragment);
        }
    }
}

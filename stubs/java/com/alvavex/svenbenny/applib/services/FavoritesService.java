// Stand-in for the app library's favourites service: bookmarks in SQLite, served to bound clients through a Messenger.
package com.alvavex.svenbenny.applib.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Messages: 1 registers replyTo, 2 unregisters it, 4 deletes the favourite "issueID" +
 * "verticalID", 6 sets "isAvailable" for "issueID". A client is answered on registering and
 * after each change with what 3: obj the database, data "query" the favourites list.
 */
public class FavoritesService extends Service {
    static final String QUERY = "SELECT _id, bookmark_name, issue_id, vertical_id, vertical_num, issue_available"
            + " FROM favorites ORDER BY _id";

    public SQLiteOpenHelper db;
    final ArrayList<Messenger> clients = new ArrayList<Messenger>();
    final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handle(msg);
        }
    });

    static SQLiteOpenHelper open(Context context) {
        return new SQLiteOpenHelper(context, "favorites.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookmark_name TEXT,"
                        + " issue_id TEXT, vertical_id TEXT, vertical_num INTEGER, issue_available INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The issue_id of every bookmark. */
    public static Set<String> bookmarkedIssues(Context context) {
        SQLiteOpenHelper helper = open(context);
        Set<String> ids = new HashSet<String>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT DISTINCT issue_id FROM favorites", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        return ids;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db = open(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        db.close();
        super.onDestroy();
    }

    void handle(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                clients.add(msg.replyTo);
                reply(msg.replyTo);
                return;
            case 2:
                clients.remove(msg.replyTo);
                return;
            case 4:
                db.getWritableDatabase().delete("favorites", "issue_id = ? AND vertical_id = ?",
                        new String[]{data.getString("issueID"), data.getString("verticalID")});
                break;
            case 6:
                ContentValues values = new ContentValues();
                values.put("issue_available", data.getBoolean("isAvailable") ? 1 : 0);
                db.getWritableDatabase().update("favorites", values, "issue_id = ?",
                        new String[]{data.getString("issueID")});
                break;
            default:
                return;
        }
        for (Messenger client : new ArrayList<Messenger>(clients)) {
            reply(client);
        }
    }

    private void reply(Messenger client) {
        Message answer = Message.obtain(null, 3, db);
        answer.getData().putString("query", QUERY);
        try {
            client.send(answer);
        } catch (RemoteException e) {
            clients.remove(client);
        }
    }
}

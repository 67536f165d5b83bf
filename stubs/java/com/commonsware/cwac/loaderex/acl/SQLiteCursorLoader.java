// cwac-loaderex's SQLiteCursorLoader, in small working form: a Loader of the Cursor of one SQLite query.
package com.commonsware.cwac.loaderex.acl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteCursorLoader extends android.support.v4.content.Loader<Cursor> {

    private final SQLiteOpenHelper db;
    private final String rawQuery;
    private final String[] args;

    public SQLiteCursorLoader(Context context, SQLiteOpenHelper db, String rawQuery, String[] args) {
        super(context);
        this.db = db;
        this.rawQuery = rawQuery;
        this.args = args;
    }

    /** Runs the query and fills the cursor's window here, off the main thread. */
    @Override
    public Cursor loadInBackground() {
        Cursor cursor = db.getReadableDatabase().rawQuery(rawQuery, args);
        cursor.getCount();
        return cursor;
    }
}

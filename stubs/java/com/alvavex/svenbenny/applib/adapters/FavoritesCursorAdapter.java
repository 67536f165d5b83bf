// App library (applib): the favourites grid's adapter, a plain SimpleCursorAdapter over FavoritesService's rows.
package com.alvavex.svenbenny.applib.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class FavoritesCursorAdapter extends SimpleCursorAdapter {

    public FavoritesCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}

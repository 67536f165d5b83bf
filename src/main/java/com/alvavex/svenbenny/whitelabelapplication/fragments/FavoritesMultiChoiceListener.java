/*
 * Handles the contextual action mode of the favorites grid. onItemCheckedStateChanged keeps the
 * fragment's selectedPositions in step with the checked grid items, and onCreateActionMode clears
 * that list each time the mode starts. On delete, each selected row is read from the adapter's
 * cursor, sent to the favorites service with message code 4, and announced as a FavoriteEvent on
 * the default EventBus, after which the mode is finished.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.applib.adapters.FavoritesCursorAdapter;
import com.alvavex.svenbenny.mibkit.events.FavoriteEvent;

import texas.fish.game2013.R;

/**
 * multi choice listener for the favorites grid. Handles removing selected items
 * from the user's list of favorites
 */
final class FavoritesMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

  /**
   * Gives access to the fragment's selectedPositions, serviceMessenger and view; the fragment owns
   * all of these.
   */
  final FavoritesFragment fragment;

  FavoritesMultiChoiceListener(FavoritesFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
    final MenuInflater inflater = actionMode.getMenuInflater();
    inflater.inflate(R.menu.delete_contextual_menu, menu);
    // Clearing here stops checks left from an earlier action mode from being deleted in this one.
    this.fragment.selectedPositions.clear();
    return true;
  }

  @Override public void onDestroyActionMode(ActionMode actionMode) {}

  /**
   * Returning false tells the framework the menu was not changed.
   */
  @Override public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) { return false; }

  @Override public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
    switch (item.getItemId()) {
      case R.id.delete:
        final AbsListView gridView = (AbsListView) fragment.getView().findViewById(R.id.favoritesGridView);
        Cursor cursor = ((FavoritesCursorAdapter) gridView.getAdapter()).getCursor();
        // Positions are handled in the order they were checked. The cursor is moved to each one
        // before that row's ids are read.
        for (Integer position : this.fragment.selectedPositions) {
          // go to the position of the cursor specified by the selected item.
          cursor.moveToPosition(position);
          final String vID =
              cursor.getString(cursor.getColumnIndex("vertical_id"));
          final String iID =
              cursor.getString(cursor.getColumnIndex("issue_id"));
          final int verticalNum =
              cursor.getInt(cursor.getColumnIndex("vertical_num"));
          // The bundle keys issueID and verticalID are what the service receives with message code
          // 4.
          final Message msg = Message.obtain(null, 4);
          final Bundle bundle = new Bundle();
          bundle.putString("issueID", iID);
          bundle.putString("verticalID", vID);
          msg.setData(bundle);
          try {
            this.fragment.serviceMessenger.send(msg);
          } catch (RemoteException re) {}
          // announce the removed favorite
          FavoriteEvent deleteBookmarkEvent = new FavoriteEvent();
          deleteBookmarkEvent.mIssueID = iID;
          deleteBookmarkEvent.mVerticalID = vID;
          deleteBookmarkEvent.mVerticalPosition = verticalNum;
          EventBus.getDefault().post(deleteBookmarkEvent);
        }
        // Finishing the mode unchecks the grid; the selection list itself is reset when the next
        // mode starts.
        actionMode.finish();
        return true;
      default:
        return false;
    }
  }

  @Override public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id,
      boolean checked) {
    if (checked) {
      this.fragment.selectedPositions.add(Integer.valueOf(position));
    } else {
      // Integer.valueOf makes this remove(Object), which removes by value; remove(int) would
      // instead remove by index and take out the wrong entry.
      this.fragment.selectedPositions.remove(Integer.valueOf(position));
    }
  }
}

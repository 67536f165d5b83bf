/*
 * Shows the user's favorites in a grid and acts on taps. A FavoritesCursorAdapter gets its cursor
 * through the LoaderCallbacks methods; it starts empty and is swapped in onLoadFinished and
 * cleared in onLoaderReset. FavoritesService is bound in onStart and unbound in onStop, and
 * Messenger messages register and unregister replyMessenger so the service can answer. A tap opens
 * the issue, jumps within the current issue, asks to download, or starts a purchase, all through
 * EventBus events. Multi-select deletion lives in FavoritesMultiChoiceListener, which reads this
 * fragment's selectedPositions and serviceMessenger directly.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.alvavex.svenbenny.applib.ServiceLocator;
import com.alvavex.svenbenny.applib.adapters.FavoritesCursorAdapter;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.applib.fragments.SessionState;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

import java.io.File;
import java.util.ArrayList;

/**
 * fragment for managing a user's favorites
 */
public class FavoritesFragment extends BaseFragment implements
    LoaderManager.LoaderCallbacks,
    AdapterView.OnItemClickListener{

  private static final String LOG_TAG = FavoritesFragment.class.getSimpleName();

  private FavoritesCursorAdapter adapter;
  /**
   * Grid positions currently checked in the contextual action mode. FavoritesMultiChoiceListener
   * fills and clears this list and walks it when deleting, so it is package-visible.
   */
  final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
  boolean serviceBound;
  /**
   * Passed as replyTo on register and unregister messages, so the service can send messages back
   * to MessageHandler for this fragment.
   */
  final Messenger replyMessenger = new Messenger(new MessageHandler(this));
  /**
   * Null until onServiceConnected runs; onStop checks it before sending.
   */
  Messenger serviceMessenger;
  /**
   * Returned unchanged by onCreateLoader.
   */
  SQLiteCursorLoader loader;
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName className, IBinder service) {

      // Wrapping the binder in a Messenger lets this fragment send Message objects to the
      // service's handler.
      serviceMessenger = new Messenger(service);
      serviceBound = true;
      // register this fragment with the service
      Message theMessage = Message.obtain(null, 1);
      theMessage.replyTo = replyMessenger;
      try {
        serviceMessenger.send(theMessage);
      } catch (RemoteException re) {}
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      serviceBound = false;
    }
  };

  /**
   * Holds this fragment so it can reach selectedPositions, serviceMessenger and the grid view.
   */
  private AbsListView.MultiChoiceModeListener multiChoiceListener = new FavoritesMultiChoiceListener(this);

  @Override public final android.support.v4.content.Loader<Cursor> onCreateLoader() {
    return this.loader;
  }

  @Override public final void onLoadFinished(android.support.v4.content.Loader unused,
      Object data) {
    // The raw LoaderCallbacks type passes the data as Object, so it is cast here. swapCursor hands
    // back the old cursor without closing it and leaves its closing to the loader.
    Cursor cursor = (Cursor) data;
    this.adapter.swapCursor(cursor);
  }

  @Override public final void onLoaderReset() {
    // A null cursor empties the grid and drops the adapter's reference before the loader releases
    // its data.
    this.adapter.swapCursor(null);
  }

  @Override public final void onStart() {
    super.onStart();
    // BIND_AUTO_CREATE starts the service if needed. This bind is paired with the unbind in onStop().
    getActivity().bindService(new Intent(getActivity(), FavoritesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override public final void onStop() {
    super.onStop();
    // Un-register this fragment from the service
    Message messageOut = Message.obtain(null, 2);
    // The replyTo must be the same replyMessenger that was registered in onServiceConnected, so
    // the service can tell which client to drop.
    messageOut.replyTo = this.replyMessenger;
    // Before the service has connected there is nothing to un-register from.
    if (this.serviceMessenger != null) try {
      this.serviceMessenger.send(messageOut);
    } catch (RemoteException re) {}
    getActivity().unbindService(serviceConnection);
  }

  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    setTitle(texas.fish.game2013.R.string.favorites_title);

    // Inflated without a parent; the view is attached to the container by the fragment framework
    // when it is returned.
    View view = inflater.inflate(texas.fish.game2013.R.layout.favorites_fragment, null);
    AbsListView gridView = (AbsListView) view.findViewById(texas.fish.game2013.R.id.favoritesGridView);
    // from[i] is bound to to[i]: the bookmark_name column fills the vertical_name view of each
    // grid item.
    String[] from = {"bookmark_name"};
    int[] to = {texas.fish.game2013.R.id.vertical_name};
    // The adapter starts with a null cursor and shows nothing until onLoadFinished swaps one in.
    this.adapter = new FavoritesCursorAdapter(getActivity(), texas.fish.game2013.R.layout.favorites_item, null, from, to, CursorAdapter.FLAG_AUTO_REQUERY);
    gridView.setAdapter(this.adapter);
    // With MULTIPLE_MODAL, a long press starts the contextual action mode handled by
    // multiChoiceListener, while plain taps still go to onItemClick.
    gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
    gridView.setMultiChoiceModeListener(this.multiChoiceListener);
    gridView.setOnItemClickListener(this);
    return view;
  }

  /**
   * Reads the tapped row from the adapter's cursor. If issue_available is 1 it opens the
   * bookmarked vertical. Otherwise it sends the user to the issues screen and then offers a
   * download or a purchase, depending on the product status.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MibLogger.log(LOG_TAG, "Item clicked: " + position);
    final AbsListView gridView = (AbsListView) getView().findViewById(texas.fish.game2013.R.id.favoritesGridView);
    Cursor cursor = ((FavoritesCursorAdapter) gridView.getAdapter()).getCursor();
    cursor.moveToPosition(position);
    if (cursor.getInt(cursor.getColumnIndex("issue_available")) == 1) {
      int startVertical = cursor.getInt(cursor.getColumnIndex("vertical_num"));
      String issuePath = cursor.getString(cursor.getColumnIndex("issue_id"));
      SessionState sessionState = (SessionState) getSupportFragmentManager().findFragmentByTag(ServiceLocator.sessionStateTag);
      String currentIssuePath = sessionState.currentIssue.path;
      // For a different issue the whole issue is loaded, starting at the stored vertical. For the
      // issue already open, a JumpEvent moves to the vertical, this fragment is removed and the
      // now-reading screen is selected.
      if (!issuePath.equals(currentIssuePath)) {
        LoadNewMIBEvent loadNewMIBEvent = new LoadNewMIBEvent();
        loadNewMIBEvent.mMIBPath = issuePath;
        loadNewMIBEvent.mStartVertical = startVertical;
        EventBus.getDefault().post(loadNewMIBEvent);
      } else {
        JumpEvent jumpEvent = new JumpEvent();
        jumpEvent.mVerticalPosition = startVertical;
        EventBus.getDefault().post(jumpEvent);
        getSupportFragmentManager().beginTransaction().remove(this).commit();
        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.nowReadingTitle));
      }
    } else {
      // The switch to the issues screen is posted before the id is parsed, so the user lands there
      // even when the parse fails and only a toast is shown.
      EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.issuesTitle));
      String issueID = cursor.getString(cursor.getColumnIndex("issue_id"));
      long productID;
      try {
        // The product id is the part after the last separator; for example, "issues/1234" gives
        // 1234L. With no separator, lastIndexOf returns -1, so the whole string is parsed.
        productID = Long
            .valueOf(issueID.substring(issueID.lastIndexOf(File.separator) + 1));
      } catch (NumberFormatException nfex) {
        Toast toast =
            Toast.makeText(getActivity(), texas.fish.game2013.R.string.favorite_download_failure_string, Toast.LENGTH_LONG);
        toast.show();
        return;
      }
      ProductStore issueStore = ProductStore.getInstance();
      ProductInfo currentProduct = issueStore.catalog.findProduct(productID, 0);
      // Status 1 shows the download confirmation with issueID as the path, status 0 posts a
      // purchase event, and any other status does nothing.
      if (currentProduct.status == 1) {
        // Book mark for downloadable issue
        DownloadConfirmDialog downloadConfirmDialog =
            DownloadConfirmDialog.newInstance(texas.fish.game2013.R.string.favorites_download_title,
                texas.fish.game2013.R.string.favorites_download_message, issueID);
        downloadConfirmDialog.show(getSupportFragmentManager(), null);
      }
      if (currentProduct.status == 0) {

        PurchaseProductEvent purchaseProductEvent = new PurchaseProductEvent(currentProduct);
        EventBus.getDefault().post(purchaseProductEvent);

      }
    }
  }
}

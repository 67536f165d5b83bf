/*
 * Asks the user whether to load an issue kept among their favorites. newInstance stores the dialog
 * text and the issue path in the fragment arguments, and onCreateDialog reads them back to build a
 * yes/no AlertDialog. Choosing yes posts a LoadNewMIBEvent for that path on the default EventBus,
 * and choosing no only closes the dialog.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;

/**
 * dialog shown to request download of an issue from the user's favorites
 */
public final class DownloadConfirmDialog extends DialogFragment {

  /**
   * Values go into a Bundle through setArguments, so the framework can rebuild the dialog with the
   * same title, message and path after the fragment is recreated.
   */
  public static DownloadConfirmDialog newInstance(int title, int msg, String path) {
    Bundle args = new Bundle();
    args.putInt("title", texas.fish.game2013.R.string.favorites_download_title);
    args.putInt("msg", texas.fish.game2013.R.string.favorites_download_message);
    args.putString("path", path);

    DownloadConfirmDialog dialog = new DownloadConfirmDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
    // These keys must match the ones written in newInstance; a missing int key reads back as 0 and
    // a missing string key as null.
    final int title = getArguments().getInt("title");
    final int msg = getArguments().getInt("msg");
    final String path = getArguments().getString("path");
    return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            LoadNewMIBEvent loadNewMIBEvent = new LoadNewMIBEvent();
            loadNewMIBEvent.mMIBPath = path;
            // A download started from this dialog always opens at vertical 0, unlike a tap on an
            // available favorite, which starts at its stored vertical_num.
            loadNewMIBEvent.mStartVertical = 0;
            EventBus.getDefault().post(loadNewMIBEvent);
          }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
          // Left empty on purpose: the framework dismisses the dialog after the button is pressed,
          // and nothing else should happen.
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).create();
  }

}

/*
 * A yes/no confirmation dialog for archiving a list of products. newInstance packs title and
 * message resource ids and the product list into the arguments bundle. onCreateDialog reads them
 * back, wiring Yes to ArchiveConfirmListener with the list and No to ArchiveCancelListener.
 * Because everything lives in the arguments, the dialog can be rebuilt from the bundle when the
 * fragment is re-created.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;

public final class ArchiveDialogFragment extends DialogFragment {

	public static ArchiveDialogFragment newInstance(int title, int msg,
			ArrayList<ProductInfo> entries) {
		Bundle args = new Bundle();
		// The bundle receives the archive dialog's own title and message string resource ids under
		// "title" and "msg".
		args.putInt("title", texas.fish.game2013.R.string.archive_dialog_title);
		args.putInt("msg", texas.fish.game2013.R.string.archive_dialog_message);
		// putParcelableArrayList requires the element type to be Parcelable, so ProductInfo must
		// implement it.
		args.putParcelableArrayList("items", entries);
		ArchiveDialogFragment instance = new ArchiveDialogFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		int msg = getArguments().getInt("msg");
		final ArrayList<ProductInfo> entries = getArguments()
				.getParcelableArrayList("items");
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.yes,
						new ArchiveConfirmListener(this, entries))
				.setNegativeButton(android.R.string.no,
						new ArchiveCancelListener(this)).create();
	}
}

/*
 * Handles the No button of the archive dialog by only dismissing the dialog, so no zip file is
 * touched.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.content.DialogInterface;

/**
 * No in the archive dialog: closes it and keeps the archives.
 */
final class ArchiveCancelListener implements DialogInterface.OnClickListener {

	ArchiveCancelListener(ArchiveDialogFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

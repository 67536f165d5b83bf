/*
 * On the Yes button, deletes from the archive folder the zip named after each chosen issue's id;
 * for example, issue 101 removes 101.zip.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.content.DialogInterface;

import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.util.List;

/**
 * Yes in the archive dialog: deletes the zips of the chosen issues from the archive folder.
 */
final class ArchiveConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * Chosen issues, held as the same list object that was passed in and read only when the button
	 * is clicked.
	 */
	private final List<ProductInfo> entries;

	ArchiveConfirmListener(ArchiveDialogFragment fragment, List<ProductInfo> entries) {
		this.entries = entries;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (ProductInfo product : entries) {
			// The result of delete is ignored, so a zip that is already gone is skipped and the
			// loop goes on to the next issue.
			new File(ServicePlusSettings.instance.archivePath, product.issueId + ".zip").delete();
		}
	}
}

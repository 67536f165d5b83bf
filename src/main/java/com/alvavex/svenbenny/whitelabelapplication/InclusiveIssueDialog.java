/*
 * Dialog fragment whose title, message and issue id travel in its arguments, so they survive
 * recreation. The yes button looks the issue up in the ProductStore catalog and starts its
 * download; no only closes the dialog.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Offers the issue that comes free with the app; yes downloads it.
 */
public final class InclusiveIssueDialog extends DialogFragment {

    /**
     * title and text are string resource ids, passed to setTitle and setMessage as ids.
     */
    public static InclusiveIssueDialog newInstance(int title, int text, long issueId) {
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("text", text);
        args.putLong("issueId", issueId);
        InclusiveIssueDialog dialog = new InclusiveIssueDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once into a final local so the click listener can use it.
        final long issueId = getArguments().getLong("issueId");
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getInt("text"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // productId 0 selects an issue rather than a subscription.
                        ProductInfo product = ProductStore.getInstance().catalog.findProduct(issueId, 0);
                        // Missing when the catalog does not hold the issue, for instance while no
                        // library has loaded, and then nothing happens.
                        if (product != null) {
                            ProductStore.getInstance().download(product);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null).create();
    }
}

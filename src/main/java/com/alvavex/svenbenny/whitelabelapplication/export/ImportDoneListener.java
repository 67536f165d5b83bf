/*
 * Click handler that keeps the import wizard fragment. Each click removes the top back-stack entry
 * through that fragment's getSupportFragmentManager.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.View;

/** Leaves the import wizard: pops it off the back stack. */
final class ImportDoneListener implements View.OnClickListener
{
    private final ImportWizardFragment fragment;

    ImportDoneListener(ImportWizardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.getSupportFragmentManager().popBackStack();
    }
}

/*
 * Click handler that keeps the wizard fragment. Each click removes the top back-stack entry
 * through that fragment's getSupportFragmentManager.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.View;

/** Leaves the export wizard: pops it off the back stack. */
final class ExportDoneListener implements View.OnClickListener
{
    private final ExportWizardFragment fragment;

    ExportDoneListener(ExportWizardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.getSupportFragmentManager().popBackStack();
    }
}

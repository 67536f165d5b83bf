/*
 * Moves the wizard pager back by one. On the first page the target -1 is clamped to 0, so nothing
 * moves.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.View;

/** Moves the export wizard back to the previous page. */
final class ExportPrevListener implements View.OnClickListener
{
    private final ExportWizardFragment fragment;

    ExportPrevListener(ExportWizardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.wizardPager.setCurrentItem(fragment.wizardPager.getCurrentItem() - 1);
    }
}

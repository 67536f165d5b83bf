/*
 * Moves the wizard pager on by one from its current item. On the last page the pager clamps the
 * target, so the click changes nothing.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.View;

/** Moves the export wizard on to the next page. */
final class ExportNextListener implements View.OnClickListener
{
    private final ExportWizardFragment fragment;

    ExportNextListener(ExportWizardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.wizardPager.setCurrentItem(fragment.wizardPager.getCurrentItem() + 1);
    }
}

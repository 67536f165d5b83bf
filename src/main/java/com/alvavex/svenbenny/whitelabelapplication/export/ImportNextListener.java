/*
 * Moves the import pager on by one from its current item. On the last page the pager clamps the
 * target, so nothing moves.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.View;

/** Moves the import wizard on to the next page. */
final class ImportNextListener implements View.OnClickListener
{
    private final ImportWizardFragment fragment;

    ImportNextListener(ImportWizardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.wizardPager.setCurrentItem(fragment.wizardPager.getCurrentItem() + 1);
    }
}

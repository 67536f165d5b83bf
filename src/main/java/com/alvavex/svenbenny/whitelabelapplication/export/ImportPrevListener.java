/*
 * Moves the import pager back by one. On the first page the target -1 is clamped to 0, so the
 * click changes nothing.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.View;

/** Moves the import wizard back to the previous page. */
final class ImportPrevListener implements View.OnClickListener
{
    private final ImportWizardFragment fragment;

    ImportPrevListener(ImportWizardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.wizardPager.setCurrentItem(fragment.wizardPager.getCurrentItem() - 1);
    }
}

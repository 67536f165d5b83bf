/*
 * The constructor only forwards to DescribedPage. The page keeps no data, view or completion logic
 * beyond the base Page.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;

/** Last export page; the Done button leaves the wizard. */
public final class ExportDonePage extends DescribedPage
{
    public ExportDonePage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }
}

/*
 * Has no data, view or completion logic beyond the base Page. The constructor passes everything on
 * to DescribedPage unchanged.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;

/** First import page: its title and description introduce the import. */
public final class ImportIntroductionPage extends DescribedPage
{
    public ImportIntroductionPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }
}

/*
 * Has no data, view or completion logic beyond the base Page. It only fills a step of the import
 * wizard with its title and description.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;

/** Tells the user to connect the device to a computer; its title and description say all. */
public final class ImportConnectPage extends DescribedPage
{
    public ImportConnectPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }
}

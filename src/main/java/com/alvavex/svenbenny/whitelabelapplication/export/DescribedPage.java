/*
 * Adds a free-text description to the wizard Page. Every export and import page shown here extends
 * it, and the constructor passes all its arguments straight to the superclass.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;

/** A wizard page with a description, shown under its title. */
public class DescribedPage extends Page
{
    /**
     * Set after construction and null until then.
     */
    public String description;

    public DescribedPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }
}

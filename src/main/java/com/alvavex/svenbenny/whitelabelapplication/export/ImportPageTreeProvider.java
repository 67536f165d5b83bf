/*
 * Builds the fixed five-step import wizard, in this order: introduction, connect, import,
 * decompression and done. Unlike the export tree, it reads no product data. Each page gets only a
 * title and description from the context's string resources, this provider passed twice, and a
 * key. ImportWizardFragment branches on "introduction_page" for the Previous button and on
 * "done_page" for the Done button.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.content.Context;
import android.content.res.Resources;

import com.alvavex.svenbenny.magpluswizard.model.Page;

import texas.fish.game2013.R;

public final class ImportPageTreeProvider extends com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider
{    
    public ImportPageTreeProvider(Context context)
    {
        super(context);
    }
    
    @Override()
    protected final com.alvavex.svenbenny.magpluswizard.model.PageTree createPageTree()
    {      
        // Read needed resources
        Resources resources = this.context.getResources();
        
        // Create each page
        Page[] pages = new Page[5];

        // Introduction page
        DescribedPage introductionPage = new ImportIntroductionPage(this, this, resources.getString(R.string.import_introduction_page_title), "introduction_page");
        // The description is set after construction. ImportWizardFragment casts every selected
        // page to DescribedPage to read it, so each page in this tree must be a DescribedPage.
        introductionPage.description = resources.getString(R.string.import_introduction_page_description);
        pages[0] = introductionPage;
                    
        // Connect page
        DescribedPage connectPage = new ImportConnectPage(this, this, resources.getString(R.string.import_connect_page_title), "connect_page");
        connectPage.description = resources.getString(R.string.import_connect_page_description);
        pages[1] = connectPage;
               
        // Importing page
        DescribedPage importPage = new ImportPage(this, this, resources.getString(R.string.import_import_page_title), "import_page");
        importPage.description = resources.getString(R.string.import_import_page_description);
        pages[2] = importPage;
                    
        // Decompression page
        DescribedPage decompressionPage = new ImportDecompressionPage(this, this, resources.getString(R.string.import_decompression_page_title), "decompression_page");
        decompressionPage.description = resources.getString(R.string.import_decompression_page_description);
        // The decompression page is the only required page, so Next stays disabled there until the
        // page reports completed; every other page leaves Next enabled.
        pages[3] = decompressionPage.setRequired(true);
                 
        // Done page
        DescribedPage donePage = new ImportDonePage(this, this, resources.getString(R.string.import_done_page_title), "done_page");
        donePage.description = resources.getString(R.string.import_done_page_description);
        pages[4] = donePage;
        
        // The array order is the step order, from the introduction at index 0 to done at index 4.
        return new com.alvavex.svenbenny.magpluswizard.model.PageTree(pages);
    }
}

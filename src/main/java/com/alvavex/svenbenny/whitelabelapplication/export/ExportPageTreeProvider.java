/*
 * Builds the fixed five-step export wizard, in this order: album selection, compression,
 * connection, export and a closing page. The PageTreeProvider base class calls createPageTree,
 * which reads the product collection from the ProductStore singleton and hands it to the album
 * selection page. Every page's title and description come from the string resources of the context
 * given to the constructor. Each page is built with this provider passed twice plus a key string,
 * and ExportWizardFragment branches on the keys "compression_page", "select_albums_page" and
 * "done_page", so renaming a key here changes behaviour there.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.content.Context;
import android.content.res.Resources;

import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;

import java.util.Collection;

import texas.fish.game2013.R;

public final class ExportPageTreeProvider extends com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider
{    
    public ExportPageTreeProvider(Context context)
    {
        super(context);
    }
    
    @Override()
    protected final com.alvavex.svenbenny.magpluswizard.model.PageTree createPageTree()
    {
        // Read products from ProductStore
        Collection<ProductInfo> productList = ProductStore.getInstance().getProducts();
        
        // Read needed resources
        Resources resources = this.context.getResources();
        
        // Create each page
        Page[] pages = new Page[5];

        // Select-albums page
        DescribedPage selectAlbumsPage = new ExportSelectAlbumsPage(this, this, resources.getString(R.string.export_select_albums_page_title), "select_albums_page")
            .setProducts(productList);
        // The description is assigned to the field after construction, not through the
        // constructor; ExportWizardFragment reads it when the page is selected, by casting the
        // page to DescribedPage.
        selectAlbumsPage.description = resources.getString(R.string.export_select_albums_page_description);
        // A required page keeps the wizard's Next button disabled until the page reports itself
        // completed. Only the album and compression pages are required, so the connect, export and
        // done pages never block Next by that rule.
        pages[0] = selectAlbumsPage.setRequired(true);
                    
        // Compression page
        DescribedPage compressionPage = new ExportCompressionPage(this, this, resources.getString(R.string.export_compression_page_title), "compression_page");
        compressionPage.description = resources.getString(R.string.export_compression_page_description);
        pages[1] = compressionPage.setRequired(true);
                    
        // Connect page
        DescribedPage connectPage = new ExportConnectPage(this, this, resources.getString(R.string.export_connect_page_title), "connect_page");
        connectPage.description = resources.getString(R.string.export_connect_page_description);
        pages[2] = connectPage;
                    
        // Export page
        DescribedPage exportPage = new ExportExportPage(this, this, resources.getString(R.string.export_export_page_title), "export_page");
        exportPage.description = resources.getString(R.string.export_export_page_description);
        pages[3] = exportPage;
               
        // Done page
        DescribedPage donePage = new ExportDonePage(this, this, resources.getString(R.string.export_done_page_title), "done_page");
        donePage.description = resources.getString(R.string.export_done_page_description);
        pages[4] = donePage;
        
        // The array order is the step order the pager shows, so index 0 is the first page and
        // index 4 the last.
        return new com.alvavex.svenbenny.magpluswizard.model.PageTree(pages);
    }
}

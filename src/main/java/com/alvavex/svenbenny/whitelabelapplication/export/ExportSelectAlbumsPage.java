/*
 * Keeps a filtered list of products and shows their titles as a checkable list. Every tap rebuilds
 * "issues" from all checked rows, so the stored list always matches the checkboxes. A row's
 * position equals its index in products, which is how a checked position maps back to a folder
 * path. ExportCompressionPage later reads "issues" as the folders to zip.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists the downloaded issues to choose from. Its data holds "issues", the folders of the chosen
 * issues; the page is completed once one is chosen.
 */
public final class ExportSelectAlbumsPage extends DescribedPage
{
    /**
     * Gives the row order. The titles list is built from it in the same order, so positions match.
     */
    private final List<ProductInfo> products = new ArrayList<ProductInfo>();

    public ExportSelectAlbumsPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }

    public ExportSelectAlbumsPage setProducts(Collection<ProductInfo> productList)
    {
        for (ProductInfo product : productList) {
            // Only products with download state 3 and a known folder are offered. 3 is the state
            // ImportDecompressionPage stores for an unpacked issue.
            if (product.downloadState == 3 && product.mibPath != null) {
                products.add(product);
            }
        }
        // Returns this so calls can be chained. Each call appends, so two calls list the products
        // twice.
        return this;
    }

    @Override
    public boolean isCompleted()
    {
        List<String> issues = getData().getStringArrayList("issues");
        return issues != null && !issues.isEmpty();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        List<String> titles = new ArrayList<String>();
        for (ProductInfo product : products) {
            titles.add(product.title);
        }
        final ListView list = new ListView(inflater.getContext());
        // Multiple choice lets the list track the checked positions that the click handler reads.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Rebuilt from scratch on each tap instead of toggling one entry, so unchecking a
                // row removes its path too. Example: rows 0 and 2 checked give the folders of
                // products 0 and 2, in that order.
                ArrayList<String> issues = new ArrayList<String>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < products.size(); i++) {
                    if (checked.get(i)) {
                        issues.add(products.get(i).mibPath);
                    }
                }
                // Notifies so that listeners see the new selection. isCompleted turns true once at
                // least one row is checked.
                getData().putStringArrayList("issues", issues);
                notifyDataChanged();
            }
        });
        return list;
    }
}

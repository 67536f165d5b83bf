/*
 * Backs a pager of issue previews, one inflated library item for each product, each filled by
 * IssueListAdapter.bind. setProducts replaces the product list and tells the pager. Every page
 * that is made is kept in pages. When the catalog changes, catalogObserver reads each kept page's
 * product from its tag, looks it up again in the catalog, and binds the page again on the main
 * thread.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.adapter.IssueListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import texas.fish.game2013.R;

/**
 * One preview page a product: cover, title, description, state and the read, download or buy
 * button.
 */
public class IssuePreviewAdapter extends PagerAdapter {

    private final Context context;
    /**
     * The list getCount and getProduct read. Its positions are the pager positions.
     */
    private final List<ProductInfo> products = new ArrayList<ProductInfo>();
    /**
     * Every page instantiated so far. catalogObserver redraws each of them.
     */
    private final List<View> pages = new ArrayList<View>();
    /**
     * Handler on the main looper that the observer posts its redraw to.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Draws each page again with the catalog's current state of its product. The catalog may
     * change on any thread, so the pages are drawn on the main thread.
     */
    public final DataSetObserver catalogObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (View page : pages) {
                        ProductInfo shown = (ProductInfo) page.getTag();
                        // Looks the product up again by issue and product id, so the page shows
                        // the catalog's fresh copy. If the catalog no longer has it, the page
                        // keeps the product it already showed.
                        ProductInfo current = ProductStore.getInstance().catalog.findProduct(shown.issueId, shown.productId);
                        IssueListAdapter.bind(page, current != null ? current : shown);
                    }
                }
            });
        }
    };

    public IssuePreviewAdapter(Context context) {
        this.context = context;
    }

    public void setProducts(Collection<ProductInfo> products) {
        this.products.clear();
        this.products.addAll(products);
        // Tells the pager that the count and the pages may have changed.
        notifyDataSetChanged();
    }

    /** The product of a page, or null past the pages. */
    public ProductInfo getProduct(int position) {
        // Example: with 3 products, positions 0 to 2 give a product, and -1 or 3 give null instead
        // of throwing.
        return position >= 0 && position < products.size() ? products.get(position) : null;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.library_issue_item, container, false);
        // Makes the description view visible on preview pages, whatever the layout itself sets.
        page.findViewById(R.id.issue_description).setVisibility(View.VISIBLE);
        IssueListAdapter.bind(page, products.get(position));
        container.addView(page);
        // Remembered so that catalogObserver can redraw this page when the catalog changes.
        pages.add(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

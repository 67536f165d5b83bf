package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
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
    private final List<ProductInfo> products = new ArrayList<ProductInfo>();

    public IssuePreviewAdapter(Context context) {
        this.context = context;
    }

    public void setProducts(Collection<ProductInfo> products) {
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /** The product of a page, or null past the pages. */
    public ProductInfo getProduct(int position) {
        return position >= 0 && position < products.size() ? products.get(position) : null;
    }

    @Override
    public int b() {
        return products.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.library_issue_item, container, false);
        page.findViewById(R.id.issue_description).setVisibility(View.VISIBLE);
        IssueListAdapter.bind(page, products.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Card for one product that inflates the library issue row layout into itself and draws through
 * IssueListAdapter.bind, the same call the list rows use. setProduct only stores the product;
 * nothing is drawn until refresh is called, and a product changed later needs another refresh.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapter.IssueListAdapter;

import texas.fish.game2013.R;

/**
 * The library's featured product: cover, title, description, state and its button.
 */
public class FeaturedContentView extends FrameLayout {

    private ProductInfo product;

    public FeaturedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.library_issue_item, this);
        // The description view is made visible once, at construction, and no other line here
        // changes it.
        findViewById(R.id.issue_description).setVisibility(VISIBLE);
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    /** Shows the product as it is now. */
    public void refresh() {
        // Binds the last product given to setProduct, which is null if none was set.
        IssueListAdapter.bind(this, product);
    }
}

/*
 * Adapts subscription products into list rows, each with a title, a description and a purchase
 * button labelled with the price. Pressing the button posts a PurchaseProductEvent with that row's
 * product on the default EventBus; the adapter does no purchasing itself. addAll replaces a
 * product already listed with the same id instead of listing it twice.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.Collection;
import java.util.List;

import texas.fish.game2013.R;

final class SubscriptionsAdapter extends ArrayAdapter<ProductInfo> {

    final SubscriptionsFragment fragment;

    public SubscriptionsAdapter(SubscriptionsFragment fragment, Context context, int resource, List<ProductInfo> objects) {
        // The resource argument is not passed on. getView inflates its own row layout, so the base
        // class never inflates from a resource id.
        super(context, 0, objects);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ProductInfo productInfo = getItem(position);

        View view;
        // Recycled rows are reused as they are. Every field below is set again on each call, so no
        // value from an earlier product remains.
        if (convertView == null) {
            Context context = getContext();
            view = LayoutInflater.from(context).inflate(R.layout.subscriptions_list_item, parent, false);
        } else {
            view = convertView;
        }

        if (view == null) {
            MibLogger.logMessage(SubscriptionsFragment.TAG, "Unable to inflate " + "subscriptions_list_item");
            view = null;

        } else {
            String title = productInfo.title;
            TextView product_title = (TextView) view.findViewById(R.id.product_title);
            // A null or empty title hides the field, so the row collapses instead of showing a
            // blank line; the same holds for the description.
            if (TextUtils.isEmpty(title)) {
                product_title.setVisibility(View.GONE);
            } else {
                product_title.setText(title);
                product_title.setVisibility(View.VISIBLE);
            }


            String description = productInfo.description;
            TextView product_description = (TextView) view.findViewById(R.id.product_description);
            if (TextUtils.isEmpty(description)) {
                product_description.setVisibility(View.GONE);
            } else {
                product_description.setText(description);
                product_description.setVisibility(View.VISIBLE);
            }

            Button purchaseButton = (Button)view.findViewById(R.id.purchase_button);
            // A new listener is set on every bind, so a recycled row posts the product now at this
            // position, which is captured as final.
            purchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent(productInfo));
                }
            });
            purchaseButton.setText(productInfo.price);
        }
        return view;
    }

    /**
     * For each incoming product, drops at most one existing item with the same id among the items
     * there before, then appends the whole collection, so re-adding a product replaces rather
     * than duplicates it.
     */
    @Override
    public final void addAll(Collection<? extends ProductInfo> collection) {
        int oldCount = getCount();
        for (ProductInfo newObject : collection) {
            // Only the first oldCount positions, which are the items present before this call, are
            // searched. oldCount drops after each removal because the list shrinks. For example,
            // [A(1), B(2), C(3)] plus [B'(2), D(4)] removes B, finds no match for D, then appends
            // both, giving [A, C, B', D]. A replaced product therefore moves to the end.
            for (int i = 0; i < oldCount; i++) {
                ProductInfo oldObject = getItem(i);
                if (oldObject.id == newObject.id) {
                    remove(oldObject);
                    oldCount--;
                    break;
                }
            }

        }
        super.addAll(collection);
    }
}

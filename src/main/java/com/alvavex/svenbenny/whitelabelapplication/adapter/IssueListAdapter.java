/*
 * List adapter that filters issue products from a shared set into items and lays them out
 * itemsPerRow cells to a row of library_issue_item views. applyFilter picks items by layoutMode,
 * the search string and the product type. It runs at construction and on each
 * notifyDataSetChanged, so callers change layoutMode, itemsPerRow or the search, then notify. A
 * cell click posts an IssuePreviewEvent. The action button reads, buys or downloads through
 * EventBus and ProductStore.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.adapters.BaseIssueListAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import texas.fish.game2013.R;

/**
 * Rows of issues, itemsPerRow to a row, of the page given by layoutMode: 0 unread, 2 favourites,
 * 3 archived, 4 all issues.
 */
public class IssueListAdapter extends BaseIssueListAdapter {

    /** Issue id to whether a downloaded issue is still unread; absent means unread. */
    public static final String UNREAD_PREFS = "UnreadIssues";

    /**
     * Starts at 4, showing every issue. It is read afresh on each filter.
     */
    public final AtomicInteger layoutMode = new AtomicInteger(4);
    /**
     * Must be at least 1, since getCount divides by it.
     */
    public int itemsPerRow = 1;

    private final Context context;
    /**
     * Kept by reference, so changes to the caller's set appear at the next applyFilter.
     */
    private final Set<ProductInfo> products;
    private final List<ProductInfo> items = new ArrayList<ProductInfo>();

    public IssueListAdapter(Context context, Set<ProductInfo> products) {
        this.context = context;
        this.products = products;
        applyFilter();
    }

    @Override
    public void applyFilter() {
        items.clear();
        SharedPreferences unread = context.getSharedPreferences(UNREAD_PREFS, Context.MODE_PRIVATE);
        // Fetched once per filter. contains compares by identity, so only the same objects the
        // catalog holds match.
        List<ProductInfo> archived = ProductStore.getInstance().getArchivedProducts();
        // Lower-cased with ROOT so the match ignores case the same way in every locale. An empty
        // search matches every title.
        String query = searchString.toLowerCase(Locale.ROOT);
        for (ProductInfo product : products) {
            boolean onPage;
            switch (layoutMode.get()) {
                case 0:
                    // The unread page holds downloaded issues whose UNREAD_PREFS entry is missing
                    // or true. ACT writes false when an issue is opened.
                    onPage = product.downloadState == 3 && unread.getBoolean(String.valueOf(product.issueId), true);
                    break;
                case 2:
                    onPage = product.favorite;
                    break;
                case 3:
                    onPage = archived.contains(product);
                    break;
                // Mode 4, and any other value such as 1, shows every product.
                default:
                    onPage = true;
            }
            // Subscriptions are never listed. String.valueOf turns a null title into "null"
            // instead of throwing.
            if (product.type == 0 && onPage
                    && String.valueOf(product.title).toLowerCase(Locale.ROOT).contains(query)) {
                items.add(product);
            }
        }
    }

    /** The items are taken again from the products at each change. */
    @Override
    public void notifyDataSetChanged() {
        applyFilter();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items at 2 per row give 3 rows.
        return (items.size() + itemsPerRow - 1) / itemsPerRow;
    }

    @Override
    public Object getItem(int position) {
        // The row's first item; row 2 at 2 per row gives item 4.
        return items.get(position * itemsPerRow);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A recycled row is reused only when it has as many cells as itemsPerRow, so a change of
        // itemsPerRow rebuilds rows. Weight 1 gives every cell an equal width.
        if (row == null || row.getChildCount() != itemsPerRow) {
            row = new LinearLayout(context);
            for (int i = 0; i < itemsPerRow; i++) {
                View cell = LayoutInflater.from(context).inflate(R.layout.library_issue_item, row, false);
                cell.setOnClickListener(OPEN_PREVIEW);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        for (int i = 0; i < itemsPerRow; i++) {
            int index = position * itemsPerRow + i;
            View cell = row.getChildAt(i);
            // Empty cells in the last row are invisible rather than gone, so the filled cells keep
            // their width. With 5 items at 2 per row, row 2 shows index 4 and hides index 5.
            cell.setVisibility(index < items.size() ? View.VISIBLE : View.INVISIBLE);
            if (index < items.size()) {
                bind(cell, items.get(index));
            }
        }
        return row;
    }

    /**
     * Shows a product in a view of library_issue_item: cover, title, description, state, and a
     * button that reads, downloads or buys it.
     */
    public static void bind(View view, ProductInfo product) {
        // Both the cell and its button carry the product, so OPEN_PREVIEW and ACT can read it
        // back.
        view.setTag(product);
        ImageLoader.getInstance().displayImage(product.coverUrl, (ImageView) view.findViewById(R.id.issue_cover));
        ((TextView) view.findViewById(R.id.issue_title)).setText(product.title);
        ((TextView) view.findViewById(R.id.issue_description)).setText(product.description);
        TextView state = (TextView) view.findViewById(R.id.issue_state);
        Button action = (Button) view.findViewById(R.id.issue_action);
        // Checked in order: downloaded first, then for sale, otherwise downloadable or
        // downloading.
        if (product.downloadState == 3) {
            state.setText(R.string.library_state_downloaded);
            action.setText(R.string.library_read);
        } else if (product.status == 0) {
            state.setText(R.string.library_state_for_sale);
            // The shown price is formatted into the library_buy string.
            action.setText(view.getResources().getString(R.string.library_buy, product.price));
        } else {
            state.setText(product.downloadState == 1 ? R.string.library_state_downloading : R.string.library_state_free);
            action.setText(R.string.library_download);
        }
        // A download under way, or a subscription already held, leaves nothing to do.
        action.setEnabled(product.downloadState != 1 && (product.type == 0 || product.status == 0));
        action.setTag(product);
        action.setOnClickListener(ACT);
    }

    private static final View.OnClickListener OPEN_PREVIEW = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IssuePreviewEvent event = new IssuePreviewEvent();
            // The cell's tag, set by bind.
            event.mProduct = (ProductInfo) view.getTag();
            EventBus.getDefault().post(event);
        }
    };

    private static final View.OnClickListener ACT = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ProductInfo product = (ProductInfo) view.getTag();
            // Opening marks the issue read by storing false under its issue id, which drops it
            // from the unread page at the next filter. LoadNewMIBEvent then carries its mibPath.
            if (product.downloadState == 3) {
                view.getContext().getSharedPreferences(UNREAD_PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean(String.valueOf(product.issueId), false).apply();
                LoadNewMIBEvent event = new LoadNewMIBEvent();
                event.mMIBPath = product.mibPath;
                EventBus.getDefault().post(event);
            } else if (product.status == 0) {
                // Handled by ProductStore.onEventMainThread, which runs the billing purchase.
                EventBus.getDefault().post(new PurchaseProductEvent(product));
            } else {
                // Reached by free or paid issues; for a subscription with status 1 the button is
                // disabled in bind.
                ProductStore.getInstance().download(product);
            }
        }
    };
}

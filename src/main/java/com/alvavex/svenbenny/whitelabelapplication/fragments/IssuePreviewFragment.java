/*
 * Shows a set of catalog products as swipeable pages in a dialog with no title, starting at a
 * chosen product. newInstance packs the products and the focused product into the arguments.
 * onCreate hands the list to the adapter and subscribes it to catalog changes; onCreateView binds
 * the pager and moves to the focused page. onSaveInstanceState stores the list and the current
 * page under the same keys, so a recreated dialog reopens where it was. Dismissing posts an
 * IssuePreviewEvent with mClosed set, which IssuesFragment uses to refresh its current page.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssuePreviewAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.IssuePreviewPageContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  Displays all issues in this.
 */
public final class IssuePreviewFragment extends DialogFragment {

    private final static String TAG = IssuePreviewAdapter.class.getSimpleName();
    private ViewPager pager;
    private IssuePreviewAdapter adapter;
    private ProductInfo focusedProduct;
    /**
     * A copy-on-write list, so iterating it never throws ConcurrentModificationException; it is
     * filled once in onCreate and passed to the adapter.
     */
    private Collection<ProductInfo> products = new CopyOnWriteArrayList<ProductInfo>();

    /**
     * Creates the dialog with the given products and the product to show first.
     *
     * @param products   A list containing products to show.
     * @param focusedIssue The selected product shown first.
     */
    public static IssuePreviewFragment newInstance(List<ProductInfo> products, ProductInfo focusedIssue) {
        IssuePreviewFragment fragment = new IssuePreviewFragment();
        // Create a dialog with the style given in styles.xml.
        fragment.setStyle(STYLE_NO_TITLE, texas.fish.game2013.R.style.IssuePreviewStyle);
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the list is copied; the keys "products"
        // and "focused_product" are read back in onCreate, onCreateView and onSaveInstanceState.
        bundle.putParcelableArrayList("products", new ArrayList<>(products));
        bundle.putParcelable("focused_product", focusedIssue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new IssuePreviewAdapter(getActivity());
        // The pages follow the state of their products until the dialog goes.
        ProductStore.getInstance().catalog.observable.registerObserver(adapter.catalogObserver);

        // Saved state wins over the arguments because it holds the list as it was at saving; saved
        // state without a list leaves the adapter with none.
        if (savedInstanceState != null) {
            ArrayList<ProductInfo> tmpList = savedInstanceState.getParcelableArrayList("products");
            if (tmpList != null) {
                products.addAll(tmpList);
                adapter.setProducts(products);
            }
        } else {
            ArrayList<ProductInfo> tmpList = getArguments().getParcelableArrayList("products");
            products.addAll(tmpList);
            adapter.setProducts(products);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        IssuePreviewEvent event = new IssuePreviewEvent();
        event.mClosed = true;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, pairing the registration in onCreate, so the catalog stops
        // notifying an adapter whose dialog is gone.
        ProductStore.getInstance().catalog.observable.unregisterObserver(adapter.catalogObserver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (getActivity() == null) return;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use a transparent window background.
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return d;
    }

    // Set the view for the defined layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(texas.fish.game2013.R.layout.issue_preview_fragment,container,false);
        // Find the ViewPager in its layout.
        pager = (ViewPager)view.findViewById(texas.fish.game2013.R.id.issue_preview_item_pager);
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        int margin = getResources().getDimensionPixelSize(texas.fish.game2013.R.dimen.issue_preview_negative_page_margin);
        pager.setPageMargin(margin);
        IssuePreviewPageContainer container1 = (IssuePreviewPageContainer)view.findViewById(texas.fish.game2013.R.id.pager_container);
        // The layout may lack this container, and the pager works without it.
        if (container1 != null) {
            container1.setViewPager(pager);
        }

        // Restore the focused product from the saved state or from the arguments.
        if (savedInstanceState != null) {
            focusedProduct = savedInstanceState.getParcelable("focused_product");
        }
        else {
            focusedProduct = getArguments().getParcelable("focused_product");
        }

		// Set the position to be shown first.
        if (focusedProduct != null) {
            // Products are matched by productId and issueId rather than identity, because
            // unparceling creates new objects; with no match, the pager stays on its first page.
            for (int i = 0; i < adapter.getCount(); i++) {
                ProductInfo tmpObject = adapter.getProduct(i);
                if (tmpObject != null
                        && tmpObject.productId == focusedProduct.productId
                        && tmpObject.issueId == focusedProduct.issueId) {
                    pager.setCurrentItem(i);
                    break;
                }
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page shown now, not the original focus, is saved, so after recreation the dialog
        // reopens on the page the user had reached.
        final ProductInfo issue = adapter.getProduct(pager.getCurrentItem());
        if (issue != null) {
            outState.putParcelable("focused_product", issue);
        }
        if (products != null) {
            ArrayList<ProductInfo> tmpList = new ArrayList<ProductInfo>(products);
            outState.putParcelableArrayList("products", tmpList);
        }
    }
}

/*
 * Shared holder of the store's products and an observable. ProductStore notifies the observable
 * after each rebuild, stored state, download start or purchase.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.database.DataSetObservable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The products of the store, in the library's order. Observers hear of every change.
 */
public class ProductCatalog {

    /**
     * Copy-on-write lets adapters iterate while ProductStore clears and refills the set.
     * ProductInfo does not override equals, so membership is by identity.
     */
    public final Set<ProductInfo> products = new CopyOnWriteArraySet<ProductInfo>();
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Finds an issue by its id (productId 0) or a subscription by its id (issueId 0).
     */
    public ProductInfo findProduct(long issueId, long productId) {
        // Linear scan; the first product whose two ids both match wins.
        for (ProductInfo product : products) {
            if (product.issueId == issueId && product.productId == productId) {
                return product;
            }
        }
        return null;
    }
}

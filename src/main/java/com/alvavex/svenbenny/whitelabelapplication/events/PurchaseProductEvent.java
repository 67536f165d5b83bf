/*
 * An immutable bus message. The product is fixed at construction, so a posted request cannot be
 * pointed at another product.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Asks billing to buy a product.
 */
public class PurchaseProductEvent {
    public final ProductInfo mProduct;

    public PurchaseProductEvent(ProductInfo product) {
        mProduct = product;
    }
}

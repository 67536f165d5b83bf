/*
 * A plain carrier: mResult holds the billing code, and mProduct holds the billing product it
 * answers.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.billing.BillingService;

/**
 * The billing answer to a purchase: result 1 means paid.
 */
public class ProductPurchasedEvent {
    public int mResult;
    public BillingService.Product mProduct;
}

/*
 * A plain bus message: set mProduct and its flag to open a preview, or set mClosed to report that
 * the preview closed.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Opens the issue preview on a product, or tells that the preview was closed.
 */
public class IssuePreviewEvent {
    public ProductInfo mProduct;
    public boolean mOnlyThisProduct;
    public boolean mClosed;
}

// Stand-in for the Appboy SDK: records purchases locally, sends nothing.
package com.appboy;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Appboy {

    /** One recorded purchase. */
    public static final class Purchase {
        public final String productId;
        public final String currencyCode;
        public final BigDecimal price;
        public final int quantity;

        Purchase(String productId, String currencyCode, BigDecimal price, int quantity) {
            this.productId = productId;
            this.currencyCode = currencyCode;
            this.price = price;
            this.quantity = quantity;
        }
    }

    private static Appboy instance;

    /** Every purchase logged so far, oldest first. */
    public final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<Purchase>());

    private Appboy() {
    }

    /** The instance for the app. */
    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price, int quantity) {
        purchases.add(new Purchase(productId, currencyCode, price, quantity));
        Log.i("Appboy", "Purchase recorded: " + productId + " " + price + " " + currencyCode + " x" + quantity);
    }
}

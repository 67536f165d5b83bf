// Stand-in for in-app billing: every purchase answers "not paid" unless a test's own call sets paid.
package com.alvavex.svenbenny.billing;

public final class BillingService {

    /** A store product as billing describes it. */
    public static final class Product {
        public String productId;
        public String name;
        public String currencyCode;
        public long priceMicros;
    }

    private static volatile boolean paid;

    private BillingService() {
    }

    /** For tests only: later purchases answer paid (true) or not paid (false). */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Buys one product: 1 when paid, 0 when not. */
    public static int purchase(Product product) {
        return paid ? 1 : 0;
    }
}

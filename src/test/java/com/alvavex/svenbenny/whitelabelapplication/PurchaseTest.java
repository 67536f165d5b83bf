/*
 * Subscribes the class itself to EventBus for ProductPurchasedEvent answers and the "Item
 * purchased" AnalyticsEvent, then has buy post a PurchaseProductEvent for product 102 with
 * BillingService's paid flag set either way. The unpaid case must leave analytics, the analytics
 * purchase list and the catalog status untouched; the paid one must record the price in each.
 * tearDown clears the paid flag and unregisters.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.*;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.billing.BillingService;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Purchases go to the billing stand-in; only a paid one is recorded. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    /**
     * Written by event handlers and read by the polling wait, hence the concurrent list and
     * volatile field.
     */
    private final List<ProductPurchasedEvent> answers = new CopyOnWriteArrayList<ProductPurchasedEvent>();
    private volatile Map<String, String> purchased;

    @After
    public void tearDown() {
        BillingService.setPaid(false);
        EventBus.getDefault().unregister(this);
        TestApp.close(controller, server);
    }

    public void onEvent(ProductPurchasedEvent event) {
        answers.add(event);
    }

    public void onEvent(AnalyticsEvent event) {
        if ("Item purchased".equals(event.mEventDescription)) {
            purchased = event.mParameters;
        }
    }

    /** Buys the Summer Issue (102, $2.99); returns how many purchases Appboy held before. */
    private int buy(boolean paid) throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(null);
        TestApp.waitForConfig();
        // The purchase count before buying is the index the new purchase takes, which
        // paidPurchaseIsRecordedAtItsPrice reads.
        int before = com.appboy.Appboy.getInstance(controller.get()).purchases.size();
        EventBus.getDefault().register(this);
        BillingService.setPaid(paid);
        EventBus.getDefault().post(new PurchaseProductEvent(ProductStore.getInstance().catalog.findProduct(102, 0)));
        // An unpaid buy waits only for the answer; a paid one also waits for the analytics event.
        TestApp.waitFor(() -> answers.size() == 1 && (!paid || purchased != null));
        return before;
    }

    @Test
    public void purchaseAnswersNotPaidAndRecordsNothing() throws Exception {
        int before = buy(false);
        assertNotEquals(1, answers.get(0).mResult);
        // The pause gives a late analytics event time to arrive before asserting none came.
        Thread.sleep(200);
        assertNull(purchased);
        assertEquals(before, com.appboy.Appboy.getInstance(controller.get()).purchases.size());
        assertEquals(0, ProductStore.getInstance().catalog.findProduct(102, 0).status);
    }

    @Test
    public void paidPurchaseIsRecordedAtItsPrice() throws Exception {
        com.appboy.Appboy.Purchase purchase = com.appboy.Appboy.getInstance(null).purchases.get(buy(true));
        // The recorded purchase is product issue.102 in USD at 2.99, quantity 1; the price is
        // compared as a float.
        assertEquals("issue.102 USD 2.99 1", purchase.productId + " " + purchase.currencyCode + " "
                + purchase.price.floatValue() + " " + purchase.quantity);
        assertEquals("Summer Issue 2.99 USD", purchased.get("issue") + " " + purchased.get("price") + " " + purchased.get("currency"));
        assertEquals(1, ProductStore.getInstance().catalog.findProduct(102, 0).status);
    }
}

package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alvavex.svenbenny.billing.BillingService;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 8: purchases go to the billing stand-in; only a paid one is recorded. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private final List<ProductPurchasedEvent> answers = new CopyOnWriteArrayList<ProductPurchasedEvent>();
    private final List<AnalyticsEvent> purchased = new CopyOnWriteArrayList<AnalyticsEvent>();
    private List<com.appboy.a_2.Purchase> recorded;
    private int recordedBefore;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        TestApp.waitFor(() -> ServicePlusSettings.instance.appConfigLoaded);
        recorded = com.appboy.a_2.a(controller.get()).purchases;
        recordedBefore = recorded.size();
        b.a.a.c_2.a().a(this);
    }

    @After
    public void tearDown() {
        BillingService.setPaid(false);
        b.a.a.c_2.a().c(this);
        controller.pause().stop().destroy();
        server.stop();
    }

    public void onEvent(ProductPurchasedEvent event) {
        answers.add(event);
    }

    public void onEvent(AnalyticsEvent event) {
        if ("Item purchased".equals(event.mEventDescription)) {
            purchased.add(event);
        }
    }

    private ProductInfo buySummerIssue() throws Exception {
        ProductInfo issue = ProductStore.getInstance().catalog.findProduct(102, 0);
        b.a.a.c_2.a().d(new PurchaseProductEvent(issue));
        TestApp.waitFor(() -> answers.size() == 1);
        return issue;
    }

    @Test
    public void purchaseAnswersNotPaidAndRecordsNothing() throws Exception {
        ProductInfo issue = buySummerIssue();
        assertNotEquals(1, answers.get(0).mResult);
        Thread.sleep(200);
        assertEquals(recordedBefore, recorded.size());
        assertTrue(purchased.isEmpty());
        assertEquals(0, issue.status);
    }

    @Test
    public void paidPurchaseIsRecordedAtItsPrice() throws Exception {
        BillingService.setPaid(true);
        ProductInfo issue = buySummerIssue();
        TestApp.waitFor(() -> purchased.size() == 1);
        com.appboy.a_2.Purchase purchase = recorded.get(recordedBefore);
        assertEquals("issue.102 USD 2.99 1", purchase.productId + " " + purchase.currencyCode + " "
                + purchase.price.floatValue() + " " + purchase.quantity);
        Map<String, String> details = purchased.get(0).mParameters;
        assertEquals("Summer Issue 2.99 USD", details.get("issue") + " " + details.get("price") + " " + details.get("currency"));
        assertEquals(1, issue.status);
    }
}

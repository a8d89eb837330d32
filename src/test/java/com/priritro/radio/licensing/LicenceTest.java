/*
 * Robolectric tests of the entitlement checker that RadioApplication puts into
 * RenderCapability.instance, run over the real billing client with no Play Store present. Each
 * test passes the shared Result to a checker call, and await polls the main looper and wall clock
 * until a callback writes an outcome. Checking, price query, purchase launch and an injected paid
 * purchase all end unpaid or in error, and RenderCapability.isSupported stays false.
 */
package com.priritro.radio.licensing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.graphics.render.RenderCapability;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The checker RadioApplication picks, over the real billing client that finds no Play Store here. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * Holds the outcome of the last callback as text, for example "not_premium:billing_not_ready".
     * Outcome is volatile because the test thread polls it while callbacks may arrive on other
     * threads.
     */
    private final Result result = new Result();

    @Test
    public void checkReportsNotPremium() throws Exception {
        checker().checkEntitlement(result);
        assertEquals("not_premium:billing_not_ready", await());
        assertFalse(RenderCapability.isSupported());
    }

    @Test
    public void priceIsUnavailable() throws Exception {
        // The billing service never gets ready here; the query gives up after its 10 s (wall clock).
        ((PriceQuerier) checker()).queryPrice(result);
        assertEquals("unavailable", await());
    }

    @Test
    public void buyEndsNotPremium() throws Exception {
        RadioActivity.introDone = true; // the first-run intro was finished before
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        checker().setPurchaseCallback(result);
        // Launching the premium unlock purchase with no Play Store ends in onError.
        checker().getPurchaseLauncher().launchPurchase(activity, GooglePlayEntitlementChecker.PRODUCT_ID_PREMIUM_UNLOCK);
        assertEquals("error", await());
        assertFalse(RenderCapability.isSupported());
    }

    @Test
    public void paidPurchaseIsRefusedByLicenceServer() throws Exception {
        // The test, not the app, makes billing answer paid; the licence server (an .example host) never answers.
        Field field = GooglePlayEntitlementChecker.class.getDeclaredField("purchasesUpdatedListener");
        // setAccessible lets the test read the listener field whatever its access modifier.
        field.setAccessible(true);
        // The callback is registered first, so the injected purchase's result reaches Result.
        checker().setPurchaseCallback(result);
        ((PurchasesUpdatedListener) field.get(checker())).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\""
                        + GooglePlayEntitlementChecker.PRODUCT_ID_PREMIUM_UNLOCK
                        + "\",\"purchaseToken\":\"t\",\"purchaseState\":0}", "sig")));
        assertEquals("error", await());
        assertFalse(RenderCapability.isSupported());
    }

    private static EntitlementChecker checker() {
        // This is the checker RadioApplication chose; the assertion fails the test if it is of
        // another kind.
        EntitlementChecker checker = RenderCapability.instance.checker;
        assertTrue(checker instanceof GooglePlayEntitlementChecker);
        return checker;
    }

    private String await() throws InterruptedException {
        // The loop runs at most 150 rounds of 300 ms looper time plus 100 ms of real sleep. That
        // gives about 15 s of wall clock, enough for the price query's 10 s give-up.
        for (int i = 0; i < 150 && result.outcome == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(100);
        }
        // If no callback came, String.valueOf returns "null", so a timeout fails as a readable
        // mismatch.
        return String.valueOf(result.outcome);
    }

    private static final class Result implements PurchaseCallback, PriceCallback {
        volatile String outcome;
        @Override public void onPremium() { outcome = "premium"; }
        @Override public void onNotPremium(String reason) { outcome = "not_premium:" + reason; }
        @Override public void onError() { outcome = "error"; }
        @Override public void onPriceAvailable(String price) { outcome = "price:" + price; }
        @Override public void onUnavailable() { outcome = "unavailable"; }
    }
}

/*
 * Implements EntitlementChecker with no billing: setup calls do nothing, the cached check is
 * always false, checks and restores answer onNotPremium("not_available") synchronously on the
 * caller's thread, and there is no purchase launcher.
 */
package com.priritro.radio.licensing;

import android.content.Context;

/** Used where no billing checker is built in: never premium, nothing to buy. */
public final class NoopEntitlementChecker implements EntitlementChecker {
    @Override
    public void initialize(Context context) {
    }

    @Override
    public void setPurchaseCallback(PurchaseCallback callback) {
    }

    @Override
    public boolean isPremiumCachedBlocking() {
        return false;
    }

    @Override
    public void checkEntitlement(PurchaseCallback callback) {
        callback.onNotPremium("not_available");
    }

    @Override
    public void restorePurchases(PurchaseCallback callback) {
        callback.onNotPremium("not_available");
    }

    @Override
    public PurchaseLauncher getPurchaseLauncher() {
        // Callers get null here and have to check for it before launching a purchase.
        return null;
    }
}

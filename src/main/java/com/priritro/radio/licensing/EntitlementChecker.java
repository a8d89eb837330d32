package com.priritro.radio.licensing;

import android.content.Context;

/** Tells whether the premium unlock was bought; chosen once by RadioApplication. */
public interface EntitlementChecker {
    void initialize(Context context);

    void setPurchaseCallback(PurchaseCallback callback);

    boolean isPremiumCachedBlocking();

    void checkEntitlement(PurchaseCallback callback);

    void restorePurchases(PurchaseCallback callback);

    PurchaseLauncher getPurchaseLauncher();
}

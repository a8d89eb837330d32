package com.priritro.radio.licensing;

import android.app.Activity;

/** Starts the purchase flow of a product. */
public interface PurchaseLauncher {
    void launchPurchase(Activity activity, String productId);
}

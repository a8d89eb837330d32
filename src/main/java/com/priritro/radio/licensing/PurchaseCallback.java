package com.priritro.radio.licensing;

/** Outcome of an entitlement check, a restore or a purchase. */
public interface PurchaseCallback {
    void onPremium();

    void onNotPremium(String reason);

    void onError();
}

package com.priritro.radio.licensing;

/** Outcome of a price query: the formatted price, or none. */
public interface PriceCallback {
    void onPriceAvailable(String price);

    void onUnavailable();
}

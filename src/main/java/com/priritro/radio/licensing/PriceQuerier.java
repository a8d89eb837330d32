package com.priritro.radio.licensing;

/** Looks up the shop price of the premium unlock. */
public interface PriceQuerier {
    void queryPrice(PriceCallback callback);
}

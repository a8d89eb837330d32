package com.priritro.radio.ui.themes;

/** Told by {@link ThemeView} when its preview cycles. */
public interface OnDayNightChangedListener {
    void onDayNightChanged(boolean night);
}

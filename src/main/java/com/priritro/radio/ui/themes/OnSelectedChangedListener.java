package com.priritro.radio.ui.themes;

/** Told by {@link ThemeView} when its preview cycles. */
public interface OnSelectedChangedListener {
    void onSelectedChanged(boolean filled);
}

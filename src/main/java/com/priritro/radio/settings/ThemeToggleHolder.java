package com.priritro.radio.settings;

import android.widget.ImageView;

import com.priritro.radio.ui.themes.OnDayNightChangedListener;
import com.priritro.radio.ui.themes.OnSelectedChangedListener;

/**
 * An indicator beside the theme preview: {@link com.priritro.radio.ui.themes.ThemeView} sets its
 * icon (sun/moon, checked/unchecked) and then runs the callback.
 */
public final class ThemeToggleHolder implements OnDayNightChangedListener, OnSelectedChangedListener {
    public final ImageView iconView;
    public final Runnable callback;

    public ThemeToggleHolder(ImageView iconView, Runnable callback) {
        this.iconView = iconView;
        this.callback = callback;
    }

    @Override
    public void onDayNightChanged(boolean night) {
        callback.run();
    }

    @Override
    public void onSelectedChanged(boolean filled) {
        callback.run();
    }
}

package com.priritro.radio;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.concurrent.CountDownLatch;

/**
 * The saved night mode (1 night, 3 follow the system, anything else day), read from the default
 * preferences on a background thread; {@link #latch} opens once it is read.
 */
public final class NightModePreference {
    public static final String KEY = "pref_key_ui_night_mode";
    private static NightModePreference instance;

    public final CountDownLatch latch = new CountDownLatch(1);
    private volatile int mode;

    private NightModePreference(Context context) {
        new Thread(() -> {
            mode = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
            latch.countDown();
        }, "NightModePreference").start();
    }

    public static synchronized NightModePreference getInstance(Context context) {
        if (instance == null) instance = new NightModePreference(context.getApplicationContext());
        return instance;
    }

    public int getMode() {
        return mode;
    }
}

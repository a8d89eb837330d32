package com.priritro.radio.logo;

import android.content.Context;

/** Process-wide holder of the logo source settings (Firebase logos, test mode). */
public final class LogoRepository {
    public static volatile LogoRepository INSTANCE;

    public final Context context;
    public boolean firebaseEnabled = true;
    public boolean testMode;

    private LogoRepository(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (INSTANCE == null) INSTANCE = new LogoRepository(context.getApplicationContext());
    }
}

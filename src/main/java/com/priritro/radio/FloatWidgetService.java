package com.priritro.radio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import GarroNia.OPEN_BRACE.PreferenceStore;

/** The floating radio widget; here only the state its collapse button (ClickAction) sets. */
public class FloatWidgetService extends Service {
    public boolean isCollapsed;
    public PreferenceStore preferenceStore;

    @Override
    public void onCreate() {
        super.onCreate();
        preferenceStore = new PreferenceStore(this);
        isCollapsed = preferenceStore.preferences.getBoolean("pref_key_radio_floatwidget_is_collapsed", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

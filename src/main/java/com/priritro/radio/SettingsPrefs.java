package com.priritro.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings: the default shared preferences that the settings pages write. */
public final class SettingsPrefs {
    public final SharedPreferences prefs;

    public SettingsPrefs(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}

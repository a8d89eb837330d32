package com.priritro.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

/** The head unit has booted: with "Start with the head unit" on (General page) the radio service starts. */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_radio_enable_autostart", false)) {
            context.startService(new Intent(context, RadioService.class));
        }
    }
}

package com.priritro.radio.filesave;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import GarroNia.OPEN_BRACE.ShellRunner;

/**
 * OK on the intro's "File Modified!" dialog: the patched head-unit config is read at boot, so the
 * unit reboots through the root shell (ShellRunner) when it can; otherwise the app closes until the
 * user reboots.
 */
public final class ConfigSaveClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    /** The intro passes itself as both the context and the activity to close. */
    public ConfigSaveClickListener(Context context, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (ShellRunner.run(new String[] {"reboot"}) != 0) activity.finishAffinity();
    }
}

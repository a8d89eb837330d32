package com.priritro.radio.ui.intro;

import android.app.Activity;
import android.view.View;

/** The unsupported-device slide's Close button: leaves the intro and the app. */
public final class UnsupportedDeviceExitListener implements View.OnClickListener {
    private final Activity activity;

    public UnsupportedDeviceExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishAffinity();
    }
}

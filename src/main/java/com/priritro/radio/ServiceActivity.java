package com.priritro.radio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened by the vertical widget's power button: starts the radio service (which powers the radio on) and closes. */
public class ServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, RadioService.class));
        finish();
    }
}

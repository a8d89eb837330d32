package com.priritro.radio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The main screen: frequency, RDS text and the station presets. */
public class RadioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
    }
}

package com.priritro.radio;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings screen. Only the member the radio controller reads is here so far; its pages come
 * with the settings issue.
 */
public class SettingsActivity extends AppCompatActivity {
    /** Set when a radio setting changed; cleared once the controller has applied the config. */
    public static boolean configChanged;
}

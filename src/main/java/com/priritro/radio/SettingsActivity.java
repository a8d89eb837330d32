package com.priritro.radio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import GarroNia.OPEN_BRACE.SettingsPagerAdapter;

/**
 * The settings screen: one tab per {@link SettingsPagerAdapter} page. The pages raise the static
 * flags below; the main screen and the radio service read and clear them.
 */
public class SettingsActivity extends AppCompatActivity {
    /** A setting that the main screen shows has changed. */
    public static Boolean settingsChanged = Boolean.FALSE;
    /** The app language has changed. */
    public static Boolean languageChanged = Boolean.FALSE;
    /** The radio area (band table) has changed. */
    public static boolean areaChanged;
    public static boolean fytAreaChanged;
    public static boolean fytAreaReload;
    /** Cleared by the radio controller once it has applied the configuration. */
    public static boolean configChanged;

    public ViewPager viewPager;
    /** Folder a logo pack is unpacked into; its PNG entries are handed to the media scanner. */
    public String unzipDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        viewPager = findViewById(R.id.settings_pager);
        viewPager.setAdapter(new SettingsPagerAdapter(this, getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.settings_tabs)).setupWithViewPager(viewPager);
    }
}

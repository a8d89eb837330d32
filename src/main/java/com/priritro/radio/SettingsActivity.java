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

    // --- logo packs ---
    /** The logo-pack extraction (ExtractRunnable): the pack, where it goes, and the progress line. */
    public String downloadUrl;
    public GarroNia.OPEN_BRACE.LogoSettings downloadSource;
    public String extractDir;
    public String legacyExtractDir;
    public String archivePath;
    public String lastArchivePath;
    public android.widget.TextView extractButton;
    public android.widget.TextView statusText;
    public android.widget.TextView detailText;
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    public final Runnable extractFinishedRunnable = new GarroNia.OPEN_BRACE.ExtractRunnable(this, 0);

    /** The Logo page's extract: the downloaded pack into the logo folder, reported 3 s later. */
    public void extractLogos(String archive, String logoDir) {
        downloadSource = new GarroNia.OPEN_BRACE.LogoSettings(this);
        archivePath = archive;
        extractDir = logoDir;
        legacyExtractDir = logoDir;
        extractButton = findViewById(R.id.extract_button);
        statusText = findViewById(R.id.extract_status);
        detailText = findViewById(R.id.extract_detail);
        findViewById(R.id.extract_panel).setVisibility(android.view.View.VISIBLE);
        handler.post(new GarroNia.OPEN_BRACE.ExtractRunnable(this, 1));
    }

    public void showMessage(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_LONG).show();
    }
}

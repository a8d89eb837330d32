package com.priritro.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/** The main screen: frequency, RDS text and the station presets. */
public class RadioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
    }

    // --- settings ---
    /** The menu opens the settings screen. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.string.settings, Menu.NONE, R.string.settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back from the settings screen: a changed setting or language rebuilds the main screen. */
    @Override
    protected void onResume() {
        super.onResume();
        if (SettingsActivity.settingsChanged || SettingsActivity.languageChanged) {
            SettingsActivity.settingsChanged = Boolean.FALSE;
            SettingsActivity.languageChanged = Boolean.FALSE;
            recreate();
        }
    }
}

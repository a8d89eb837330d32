package com.priritro.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import GarroNia.OPEN_BRACE.Formatters;
import GarroNia.OPEN_BRACE.FrequencyDisplay;
import GarroNia.OPEN_BRACE.SeekLongClickListener;

/** The main screen: frequency, RDS text and the station presets. */
public class RadioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        bindRadio();
    }

    // --- radio ---
    public RadioService radioService;
    private final Runnable radioChanged = this::showRadioState;
    private final ServiceConnection radioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof RadioService.LocalBinder)) return;
            radioService = ((RadioService.LocalBinder) binder).getService();
            radioService.changeListeners.add(radioChanged);
            showRadioState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            radioService = null;
        }
    };

    /** Starts and binds the radio service and wires the radio controls. */
    private void bindRadio() {
        Intent intent = new Intent(this, RadioService.class);
        startService(intent);
        bindService(intent, radioConnection, Context.BIND_AUTO_CREATE);
        findViewById(R.id.btn_power).setOnClickListener(v -> radio(s -> s.onPlayPause()));
        findViewById(R.id.btn_band).setOnClickListener(v -> radio(RadioService::switchBand));
        findViewById(R.id.btn_prev).setOnClickListener(v -> radio(s -> s.controller.tuneDown()));
        findViewById(R.id.btn_next).setOnClickListener(v -> radio(s -> s.controller.tuneUp()));
        findViewById(R.id.btn_prev).setOnLongClickListener(new SeekLongClickListener(this, 1));
        findViewById(R.id.btn_next).setOnLongClickListener(new SeekLongClickListener(this, 0));
        findViewById(R.id.btn_scan).setOnClickListener(v -> radio(RadioService::autoScan));
        findViewById(R.id.btn_tune).setOnClickListener(v -> radio(s -> {
            String text = ((EditText) findViewById(R.id.freq_input)).getText().toString().trim();
            try {
                float value = Float.parseFloat(text);
                s.tune(Math.round(value < 200 ? value * 100 : value));
            } catch (NumberFormatException ignored) {
            }
        }));
        findViewById(R.id.sw_af).setOnClickListener(v -> radio(s -> s.controller.toggleAf()));
        findViewById(R.id.sw_ta).setOnClickListener(v -> radio(s -> s.controller.toggleTa()));
        findViewById(R.id.sw_loc).setOnClickListener(v -> radio(s -> s.controller.toggleLoc()));
        findViewById(R.id.sw_st).setOnClickListener(v -> radio(s -> s.controller.toggleSt()));
    }

    private void radio(java.util.function.Consumer<RadioService> action) {
        if (radioService != null) {
            action.accept(radioService);
            showRadioState();
        }
    }

    /** Shows frequency, band, RDS text, indicators and switches from the service. */
    public void showRadioState() {
        RadioService s = radioService;
        if (s == null) return;
        FrequencyDisplay band = s.getBand();
        String units = Formatters.bandUnits(band.limit);
        ((TextView) findViewById(R.id.freq_text)).setText(s.powered
                ? Formatters.formatFrequency(s.getFreq(), units) + " " + units : getString(R.string.radio_off));
        ((TextView) findViewById(R.id.band_text)).setText(Formatters.formatFreq(band.limit));
        ((TextView) findViewById(R.id.ps_text)).setText(s.getPStext());
        ((TextView) findViewById(R.id.rds_text)).setText(s.getRDStext());
        ((TextView) findViewById(R.id.pty_text)).setText(s.getPTY());
        findViewById(R.id.ind_tp).setVisibility(s.rdsTp ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ind_ta).setVisibility(s.rdsTa ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ind_af).setVisibility(s.rdsAf && s.afOn ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ind_st).setVisibility(s.rdsSt ? View.VISIBLE : View.INVISIBLE);
        ((CheckBox) findViewById(R.id.sw_af)).setChecked(s.afOn);
        ((CheckBox) findViewById(R.id.sw_ta)).setChecked(s.taOn);
        ((CheckBox) findViewById(R.id.sw_loc)).setChecked(s.locOn);
        ((CheckBox) findViewById(R.id.sw_st)).setChecked(s.stOn);
        findViewById(R.id.btn_scan).setEnabled(!s.scanning);
    }

    @Override
    protected void onDestroy() {
        if (radioService != null) radioService.changeListeners.remove(radioChanged);
        unbindService(radioConnection);
        super.onDestroy();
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

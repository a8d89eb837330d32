/*
 * Runs the radio's main screen. It starts and binds RadioService twice: one connection drives the
 * tuning controls and the display, the other drives the station presets. Both connections register
 * a Runnable with the service's changeListeners so the screen redraws when the service reports a
 * change. onCreate wires the views first. Lifecycle observers, added in instance initializers,
 * then send a first run to the intro, add the optional speedometer overlay and apply the UI, Theme
 * and Font settings. GPS speed reaches the gauge only between resume and pause, and a return from
 * the settings screen after a change recreates the whole screen.
 */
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
import GarroNia.OPEN_BRACE.BandRange;
import GarroNia.OPEN_BRACE.SeekLongClickListener;

/** The main screen: frequency, RDS text and the station presets. */
public class RadioActivity extends AppCompatActivity implements GarroNia.OPEN_BRACE.SpeedTarget,
        GarroNia.OPEN_BRACE.FileChooserDialog.Callbacks, GarroNia.OPEN_BRACE.CoverArtHolder.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before bindRadio and setupPresets, because both look up views
        // with findViewById. The ON_CREATE observers registered in the instance initializers are
        // dispatched only after this method returns, so they also find the layout in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        bindRadio();
        setupPresets();
    }

    // --- radio ---
    public RadioService radioService;
    /**
     * Kept in one field so that onDestroy can remove the very same Runnable it added. A fresh
     * method reference would be a different object, and remove would not match it.
     */
    private final Runnable radioChanged = this::showRadioState;
    private final ServiceConnection radioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other kind of binder leaves radioService null, so every control stays inert
            // through radio() and showRadioState returns early.
            if (!(binder instanceof RadioService.LocalBinder)) return;
            radioService = ((RadioService.LocalBinder) binder).getService();
            radioService.changeListeners.add(radioChanged);
            // Draws the state right away instead of waiting for the service's next change
            // notification.
            showRadioState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once disconnected, the controls go quiet through radio() until the service connects
            // again.
            radioService = null;
        }
    };

    /** Starts and binds the radio service and wires the radio controls. */
    private void bindRadio() {
        Intent intent = new Intent(this, RadioService.class);
        // The service is started as well as bound, so it keeps running after this screen unbinds
        // in onDestroy.
        startService(intent);
        bindService(intent, radioConnection, Context.BIND_AUTO_CREATE);
        findViewById(R.id.btn_power).setOnClickListener(v -> radio(s -> s.onPlayPause()));
        findViewById(R.id.btn_band).setOnClickListener(v -> radio(RadioService::switchBand));
        findViewById(R.id.btn_prev).setOnClickListener(v -> radio(s -> s.controller.tuneDown()));
        findViewById(R.id.btn_next).setOnClickListener(v -> radio(s -> s.controller.tuneUp()));
        // A long press hands over to SeekLongClickListener, with this screen as its target; the
        // previous button passes 1 and the next button passes 0.
        findViewById(R.id.btn_prev).setOnLongClickListener(new SeekLongClickListener(this, 1));
        findViewById(R.id.btn_next).setOnLongClickListener(new SeekLongClickListener(this, 0));
        findViewById(R.id.btn_scan).setOnClickListener(v -> radio(RadioService::autoScan));
        findViewById(R.id.btn_tune).setOnClickListener(v -> radio(s -> {
            // The text is trimmed before parsing. Empty or non-numeric input raises
            // NumberFormatException, which is swallowed, so nothing is tuned.
            String text = ((EditText) findViewById(R.id.freq_input)).getText().toString().trim();
            try {
                float value = Float.parseFloat(text);
                // Values under 200 are read as a decimal frequency and scaled by 100, so 98.5
                // becomes 9850. Larger values pass as entered, so 1000 stays 1000. Math.round on a
                // float returns an int, which suits tune.
                s.tune(Math.round(value < 200 ? value * 100 : value));
            } catch (NumberFormatException ignored) {
            }
        }));
        findViewById(R.id.sw_af).setOnClickListener(v -> radio(s -> s.controller.toggleAf()));
        findViewById(R.id.sw_ta).setOnClickListener(v -> radio(s -> s.controller.toggleTa()));
        findViewById(R.id.sw_loc).setOnClickListener(v -> radio(s -> s.controller.toggleLoc()));
        findViewById(R.id.sw_st).setOnClickListener(v -> radio(s -> s.controller.toggleSt()));
    }

    /**
     * Each control goes through here. The action runs only while the service is bound, and then
     * the display is redrawn at once from the service's new state.
     */
    private void radio(java.util.function.Consumer<RadioService> action) {
        if (radioService != null) {
            action.accept(radioService);
            showRadioState();
        }
    }

    /** Shows frequency, band, RDS text, indicators and switches from the service. */
    public void showRadioState() {
        // The field is copied to a local so that a disconnect during the redraw cannot turn it
        // null between reads.
        RadioService s = radioService;
        if (s == null) return;
        BandRange band = s.getBand();
        String units = Formatters.bandUnits(band.code);
        ((TextView) findViewById(R.id.freq_text)).setText(s.powered
                ? Formatters.formatFrequency(s.getFreq(), units) + " " + units : getString(R.string.radio_off));
        ((TextView) findViewById(R.id.band_text)).setText(Formatters.formatFreq(band.code));
        ((TextView) findViewById(R.id.ps_text)).setText(s.getPStext());
        ((TextView) findViewById(R.id.rds_text)).setText(s.getRDStext());
        ((TextView) findViewById(R.id.pty_text)).setText(s.getPTY());
        // Each RDS indicator is set to INVISIBLE rather than GONE, so it keeps its space and the
        // row does not shift as flags come and go.
        findViewById(R.id.ind_tp).setVisibility(s.rdsTp ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ind_ta).setVisibility(s.rdsTa ? View.VISIBLE : View.INVISIBLE);
        // The AF indicator lights only when the station signals AF and the AF switch is on.
        findViewById(R.id.ind_af).setVisibility(s.rdsAf && s.afOn ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ind_st).setVisibility(s.rdsSt ? View.VISIBLE : View.INVISIBLE);
        ((CheckBox) findViewById(R.id.sw_af)).setChecked(s.afOn);
        ((CheckBox) findViewById(R.id.sw_ta)).setChecked(s.taOn);
        ((CheckBox) findViewById(R.id.sw_loc)).setChecked(s.locOn);
        ((CheckBox) findViewById(R.id.sw_st)).setChecked(s.stOn);
        // Scan stays disabled while a scan runs, so it cannot be started twice.
        findViewById(R.id.btn_scan).setEnabled(!s.scanning);
        showStationLogo(s);
        showUiSettings(s);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before unbinding, so the service stops calling showRadioState on
        // a destroyed screen.
        if (radioService != null) radioService.changeListeners.remove(radioChanged);
        unbindService(radioConnection);
        super.onDestroy();
    }

    // --- settings ---
    /** The menu opens the settings screen. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item uses its string resource id as its item id, which is why onOptionsItemSelected
        // compares against R.string values.
        menu.add(Menu.NONE, R.string.settings, Menu.NONE, R.string.settings);
        menu.add(Menu.NONE, R.string.redeem_title, Menu.NONE, R.string.redeem_title);
        menu.add(Menu.NONE, R.string.equalizer_btn, Menu.NONE, R.string.equalizer_btn);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.string.redeem_title) {
            startActivity(new Intent(this, com.priritro.radio.ui.RedeemCodeActivity.class));
            return true;
        }
        if (item.getItemId() == R.string.equalizer_btn) {
            // The General page's shortcut; unchosen, the platform's equalizer that its summary names.
            String pkg = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("pref_shortcut_package_name",
                    RadioService.isAllwinner || RadioService.isTS9 ? "com.tw.eq" : RadioService.isPX ? "com.microntek.ampsetup"
                            : RadioService.isS32 ? "android.car.app.dspsetting" : "com.syu.eq");
            // A package that is not installed or has no launcher entry yields null, and then
            // nothing opens. The item still counts as handled.
            Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) startActivity(launch);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back from the settings screen: a changed setting or language rebuilds the main screen. */
    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are static and shared with SettingsActivity.
        if (SettingsActivity.settingsChanged || SettingsActivity.languageChanged) {
            // The flags are cleared before recreate. Otherwise the recreated screen would see them
            // still set in its own onResume and recreate again without end.
            SettingsActivity.settingsChanged = Boolean.FALSE;
            SettingsActivity.languageChanged = Boolean.FALSE;
            recreate();
        }
    }

    // --- first-run intro ---
    /** True once the first-run intro has finished (DefaultIntro sets it); kept in the preferences. */
    public static boolean introDone;

    {
        // ON_CREATE reaches this observer after the onCreate method has run, so the intro check
        // happens once the views are already wired.
        getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
                startIntroOnFirstRun();
            }
        });
    }

    /** Until the intro has been finished once, the intro opens instead of the main screen. */
    private void startIntroOnFirstRun() {
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        // A true value set in memory is written to the preferences so it survives a restart.
        // Otherwise the stored value is loaded into the static field.
        if (introDone) prefs.edit().putBoolean("pref_key_intro_done", true).apply();
        else introDone = prefs.getBoolean("pref_key_intro_done", false);
        if (!introDone) {
            startActivity(new android.content.Intent(this, com.priritro.radio.ui.intro.DefaultIntro.class));
            // The main screen closes, so Back from the intro does not return to it. The later
            // ON_CREATE observers still run for this instance.
            finish();
        }
    }

    // --- speedometer ---
    public com.github.anastr.speedviewlib.Gauge speedGauge;
    public com.github.anastr.speedviewlib.Gauge altSpeedGauge;
    /** Tap-chosen look: 0 to 6 on speedGauge, above 6 on altSpeedGauge. */
    public int gaugeStyle;
    /**
     * Set from pref_key_ui_speed_unit, where "1" means mph. A USA unit also shows mph regardless
     * of this flag.
     */
    public boolean useImperialUnits;
    /** The status bar is hidden (pref_key_ui_hide_statusbar): the gauge keeps a position of its own. */
    public boolean fullScreenMode;
    public GarroNia.OPEN_BRACE.PreferenceStore preferenceStore;
    /** Drag state of SpeedometerDragListener. */
    public android.view.View draggedView;
    public float touchStartX;
    public float touchStartY;
    public int startMarginX;
    public int startMarginY;
    private GarroNia.OPEN_BRACE.GpsStatusMonitor gpsStatusMonitor;

    {
        getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
                setUpSpeedometer();
            }

            @Override
            public void onResume(androidx.lifecycle.LifecycleOwner owner) {
                startSpeedUpdates();
            }

            @Override
            public void onPause(androidx.lifecycle.LifecycleOwner owner) {
                stopSpeedUpdates();
            }
        });
    }

    /** Rounds a speed to two decimals. */
    public static double roundSpeed(double speed) {
        // Scaling by 100, rounding and dividing back keeps two decimals. For example, 12.3456
        // becomes 1234.56, rounds to 1235, and returns 12.35.
        return Math.round(speed * 100) / 100.0;
    }

    /** Adds the gauges over the main screen when pref_key_ui_speed_when says so ("1" always, "2" in full screen). */
    private void setUpSpeedometer() {
        // This replaces the store that setupPresets created during onCreate. The assignment
        // happens before the early return, so preferenceStore is always set for changeSpeedometer
        // and the presets.
        preferenceStore = new GarroNia.OPEN_BRACE.PreferenceStore(this);
        android.content.SharedPreferences prefs = preferenceStore.preferences;
        fullScreenMode = prefs.getBoolean("pref_key_ui_hide_statusbar", false);
        String when = prefs.getString("pref_key_ui_speed_when", "0");
        // The overlay is added only when pref_key_ui_speed_when is "1", or when it is "2" and the
        // status bar is hidden. For example, "2" with the status bar shown returns here, so
        // speedGauge stays null and startSpeedUpdates does nothing.
        if (!"1".equals(when) && !("2".equals(when) && fullScreenMode)) return;
        useImperialUnits = "1".equals(prefs.getString("pref_key_ui_speed_unit", "0"));
        gaugeStyle = prefs.getInt("pref_key_ui_speedometerStyle", 0);
        android.view.View overlay = getLayoutInflater().inflate(R.layout.speedometer_overlay, null);
        addContentView(overlay, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        speedGauge = overlay.findViewById(R.id.speed_gauge);
        altSpeedGauge = overlay.findViewById(R.id.alt_speed_gauge);
        // In full screen the saved position comes from separate keys, such as
        // pref_key_ui_speedometerPosFullX. The gauge can therefore sit differently with and
        // without the status bar.
        String suffix = fullScreenMode ? "Full" : "";
        for (com.github.anastr.speedviewlib.Gauge gauge : new com.github.anastr.speedviewlib.Gauge[]{speedGauge, altSpeedGauge}) {
            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) gauge.getLayoutParams();
            params.setMarginStart(prefs.getInt("pref_key_ui_speedometerPos" + suffix + "X", 0));
            params.bottomMargin = prefs.getInt("pref_key_ui_speedometerPos" + suffix + "Y", 0);
            gauge.setUnit(RadioService.isUSA || useImperialUnits ? "mph" : "km/h");
            // Both gauges get a drag listener with this screen as its target. The listener reads
            // and writes the drag state fields declared above.
            gauge.setOnTouchListener(new GarroNia.OPEN_BRACE.SpeedometerDragListener(this));
        }
        showGaugeStyle();
    }

    /** A tap on the gauge: the next style, kept in the preferences. */
    public void changeSpeedometer(android.view.View view) {
        android.content.res.TypedArray colors = getResources().obtainTypedArray(R.array.speedometer_style_colors);
        // The style index wraps at the length of speedometer_style_colors. With 10 colours, a tap
        // on style 9 goes back to 0.
        gaugeStyle = (gaugeStyle + 1) % colors.length();
        colors.recycle();
        preferenceStore.preferences.edit().putInt("pref_key_ui_speedometerStyle", gaugeStyle).apply();
        showGaugeStyle();
    }

    private void showGaugeStyle() {
        // Style numbers above 6 use the alternative gauge. Style 7 shows altSpeedGauge, and style
        // 6 still shows speedGauge.
        com.github.anastr.speedviewlib.Gauge shown = gaugeStyle > 6 ? altSpeedGauge : speedGauge;
        com.github.anastr.speedviewlib.Gauge hidden = gaugeStyle > 6 ? speedGauge : altSpeedGauge;
        android.content.res.TypedArray colors = getResources().obtainTypedArray(R.array.speedometer_style_colors);
        // The colour is taken from the style's slot in speedometer_style_colors, with white when
        // that slot has no colour.
        shown.setSpeedTextColor(colors.getColor(gaugeStyle, android.graphics.Color.WHITE));
        colors.recycle();
        // Position and speed are copied only when crossing between the two gauges. When the same
        // gauge stays visible, it keeps its own layout.
        if (hidden.getVisibility() == android.view.View.VISIBLE) {
            // The other gauge takes the place the user dragged this one to.
            android.widget.FrameLayout.LayoutParams from = (android.widget.FrameLayout.LayoutParams) hidden.getLayoutParams();
            android.widget.FrameLayout.LayoutParams to = (android.widget.FrameLayout.LayoutParams) shown.getLayoutParams();
            to.setMarginStart(from.getMarginStart());
            to.bottomMargin = from.bottomMargin;
            shown.setLayoutParams(to);
            // The needle starts at the last shown speed instead of dropping to zero until the next
            // GPS fix.
            shown.setSpeedAt(hidden.getSpeed());
        }
        hidden.setVisibility(android.view.View.GONE);
        shown.setVisibility(android.view.View.VISIBLE);
    }

    /** GPS speed goes to the gauge while the screen is in front; location permission is asked first. */
    @android.annotation.SuppressLint("MissingPermission")
    private void startSpeedUpdates() {
        // A null gauge means setUpSpeedometer returned early, so there is no overlay to feed.
        if (speedGauge == null) return;
        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        // Either permission is enough. The request goes out only when both fine and coarse
        // location are denied.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[0]) != android.content.pm.PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[1]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // The screen resumes when the request closes and registers then.
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 101);
            return;
        }
        // The target and the LocationManager are set on the class before the monitor is built. The
        // static speedListener registered here is the same object that stopSpeedUpdates removes.
        GarroNia.OPEN_BRACE.GpsStatusMonitor.speedTarget = this;
        GarroNia.OPEN_BRACE.GpsStatusMonitor.locationManager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        gpsStatusMonitor = new GarroNia.OPEN_BRACE.GpsStatusMonitor(this);
        // GPS updates are asked for every 1000 ms with a minimum distance of 0, so a stationary
        // car still gets speed readings.
        GarroNia.OPEN_BRACE.GpsStatusMonitor.locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000L, 0f, GarroNia.OPEN_BRACE.GpsStatusMonitor.speedListener);
        try {
            GarroNia.OPEN_BRACE.GpsStatusMonitor.locationManager.addGpsStatusListener(gpsStatusMonitor);
        } catch (UnsupportedOperationException e) {
            // Android 11+ refuses GpsStatus listeners to newer apps; the speed still arrives.
        }
    }

    private void stopSpeedUpdates() {
        // A null monitor means updates never started, because there was no gauge or permission was
        // refused. There is then nothing to remove.
        if (gpsStatusMonitor == null) return;
        GarroNia.OPEN_BRACE.GpsStatusMonitor.locationManager.removeUpdates(GarroNia.OPEN_BRACE.GpsStatusMonitor.speedListener);
        try {
            GarroNia.OPEN_BRACE.GpsStatusMonitor.locationManager.removeGpsStatusListener(gpsStatusMonitor);
        } catch (UnsupportedOperationException e) {
            // Refused as the add was (Android 11+).
        }
        // The monitor is cleared so that a repeated pause does not try to remove the listeners
        // again.
        gpsStatusMonitor = null;
    }

    // --- presets ---
    /** Layout of the presets, from the UI settings (list rows, grid columns x rows, logos). */
    public static int currentStationIndex = -1;
    public static boolean compactMode;
    public static int rowCount = 6;
    public static int gridColumns = 4;
    public static int gridRows = 2;
    public static boolean showStationLogos = true;
    /**
     * Set true on resume and false on pause by the observer added in setupPresets.
     */
    public static boolean isActive;
    public androidx.recyclerview.widget.RecyclerView.Adapter<?> stationAdapter;
    private RadioService presetService;
    /**
     * Non-null once the notice has been shown, so further connections during this screen's life do
     * not open it again.
     */
    public android.app.Dialog headUnitNotice;
    /**
     * A single instance so that onDestroy can remove exactly what it added to changeListeners.
     */
    private final Runnable stationsChanged = this::showStations;
    private final android.content.SharedPreferences.OnSharedPreferenceChangeListener presetPrefs = (p, key) -> {
        // A null key is skipped; Android 11 and later pass null when the preferences are cleared.
        // Only the list, grid, logo and button-type keys rebuild the preset layout.
        if (key != null && (key.startsWith("pref_key_ui_list_view") || key.startsWith("pref_key_ui_grid_")
                || key.equals("pref_key_ui_show_logo") || key.equals("pref_key_ui_button_type"))) applyPresetLayout();
    };
    private final android.content.BroadcastReceiver stationListRefresh = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only asks the service to reload. The redraw follows through
            // stationsChanged if the service then notifies its listeners.
            if (presetService != null) presetService.reloadStations();
        }
    };
    private final ServiceConnection presetConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof RadioService.LocalBinder)) return;
            // This is a second binding to the same service, kept apart from radioConnection so the
            // presets manage their own listener and unbinding.
            presetService = ((RadioService.LocalBinder) binder).getService();
            presetService.changeListeners.add(stationsChanged);
            applyPresetLayout();
            // The notice waits for the service, because its choice of text and keys depends on the
            // unit.
            showHeadUnitNotice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            presetService = null;
        }
    };

    private void setupPresets() {
        preferenceStore = new GarroNia.OPEN_BRACE.PreferenceStore(this);
        preferenceStore.preferences.registerOnSharedPreferenceChangeListener(presetPrefs);
        // The refresh receiver is registered as not exported, so broadcasts from other apps do not
        // reach it.
        androidx.core.content.ContextCompat.registerReceiver(this, stationListRefresh,
                new android.content.IntentFilter("com.priritro.radio.refresh.station.list"),
                androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        bindService(new Intent(this, RadioService.class), presetConnection, Context.BIND_AUTO_CREATE);
        findViewById(R.id.btn_prev_station).setOnClickListener(v -> { if (presetService != null) presetService.prevStation(); });
        findViewById(R.id.btn_next_station).setOnClickListener(v -> { if (presetService != null) presetService.nextStation(); });
        findViewById(R.id.btn_station_list).setOnClickListener(v -> {
            // The flag is set before the dialog shows. Cancelling clears it, and the item listener
            // handles a choice.
            GarroNia.OPEN_BRACE.LogoManager.dialogShowing = true;
            new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.station_list)
                    .setItems(R.array.station_list_menu, new GarroNia.OPEN_BRACE.StationListDialogListener(this, 1))
                    .setOnCancelListener(d -> GarroNia.OPEN_BRACE.LogoManager.dialogShowing = false).show();
        });
        // Clearing the list needs confirmation. Only OK reaches StationListDialogListener, and
        // Cancel just closes the dialog.
        findViewById(R.id.btn_station_list_clear).setOnClickListener(v -> new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(R.string.station_list_clear_confirm)
                .setPositiveButton(R.string.alert_ok, new GarroNia.OPEN_BRACE.StationListDialogListener(this, 0))
                .setNegativeButton(R.string.alert_cancel, null).show());
        findViewById(R.id.btn_station_list_save).setOnClickListener(v -> {
            GarroNia.OPEN_BRACE.FileChooserDialog chooser = GarroNia.OPEN_BRACE.FileChooserDialog.newInstance();
            // The chooser offers .json files only and is tagged "save_station_list", which makes
            // onFileConfirmed take the save branch.
            chooser.filter = new GarroNia.OPEN_BRACE.ExtensionFilter(java.util.Collections.singletonList(".json"));
            chooser.show(getFragmentManager(), "save_station_list");
        });
        getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onResume(androidx.lifecycle.LifecycleOwner owner) {
                isActive = true;
            }

            @Override
            public void onPause(androidx.lifecycle.LifecycleOwner owner) {
                isActive = false;
            }

            @Override
            public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
                // Teardown mirrors setupPresets: listener, preference listener, receiver, then the
                // binding.
                if (presetService != null) presetService.changeListeners.remove(stationsChanged);
                preferenceStore.preferences.unregisterOnSharedPreferenceChangeListener(presetPrefs);
                unregisterReceiver(stationListRefresh);
                unbindService(presetConnection);
            }
        });
    }

    /** Once per unit kind until acknowledged (RadioPrefSaver): FYT units may need one reboot. */
    private void showHeadUnitNotice() {
        boolean fyt = RadioService.isFYT7862;
        // The acknowledgement key depends on whether the unit is FYT. For example, on an FYT unit
        // pref_key_radio_fyt_ok being true skips the notice for good.
        if (headUnitNotice != null || preferenceStore.preferences.getBoolean(fyt ? "pref_key_radio_fyt_ok" : "pref_key_radio_custom_rom_ok", false)) return;
        headUnitNotice = new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.head_unit_notice_title)
                .setMessage(fyt ? R.string.head_unit_notice_fyt : R.string.head_unit_notice_custom)
                .setPositiveButton(R.string.alert_ok, new GarroNia.OPEN_BRACE.RadioPrefSaver(new GarroNia.OPEN_BRACE.LogoSettings(this), fyt ? 0 : 1))
                .setNeutralButton(fyt ? R.string.alert_reboot : R.string.alert_forum, new GarroNia.OPEN_BRACE.DialogActionListener(this, fyt ? 3 : 1))
                .show();
    }

    /** List or grid as the UI settings say, over the service's station list. */
    public void applyPresetLayout() {
        if (presetService == null) return;
        android.content.SharedPreferences p = preferenceStore.preferences;
        showStationLogos = p.getBoolean("pref_key_ui_show_logo", true);
        // Every count is kept at 1 or more, so a "0" in the preferences still yields one row or
        // column.
        rowCount = Math.max(1, presetNumber(p.getString("pref_key_ui_list_view", "6"), 6));
        // The grid value has the form columns x rows. "4x2" gives 4 columns and 2 rows. "5" has no
        // second part, so the rows fall back to 2, and "0x3" gives 1 column and 3 rows.
        String[] grid = p.getString("pref_key_ui_grid_view", "4x2").split("x");
        gridColumns = Math.max(1, presetNumber(grid[0], 4));
        gridRows = Math.max(1, presetNumber(grid.length > 1 ? grid[1] : "", 2));
        currentStationIndex = presetService.currentStation;
        androidx.recyclerview.widget.RecyclerView view = findViewById(R.id.recycler_view);
        // The grid is used when it is enabled, or when the list view is switched off; otherwise
        // the list is used.
        if (p.getBoolean("pref_key_ui_grid_view_enable", false) || !p.getBoolean("pref_key_ui_list_view_enable", true)) {
            view.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, gridColumns));
            // A new adapter is built on each call, over the service's own stations list, so later
            // changes to that list show after notifyDataSetChanged.
            stationAdapter = new GarroNia.OPEN_BRACE.StationGridAdapter(presetService.stations);
        } else {
            view.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
            stationAdapter = new GarroNia.OPEN_BRACE.StationListAdapter(presetService.stations);
        }
        view.setAdapter(stationAdapter);
    }

    /**
     * Surrounding spaces are trimmed, so " 6 " reads as 6. Anything non-numeric, including an
     * empty string, returns the fallback.
     */
    private static int presetNumber(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Refreshes the presets; a new current station (tuned, prev/next) becomes the marked one. */
    private void showStations() {
        if (presetService == null || stationAdapter == null) return;
        // The marked position is updated only when the service's current station has moved. The
        // data refresh below runs every time.
        if (currentStationIndex != presetService.currentStation) {
            currentStationIndex = presetService.currentStation;
            // applyPresetLayout creates only these two adapter types, which the cast in each
            // branch relies on.
            if (stationAdapter instanceof GarroNia.OPEN_BRACE.StationListAdapter) {
                ((GarroNia.OPEN_BRACE.StationListAdapter) stationAdapter).selectedPosition = currentStationIndex;
            } else {
                ((GarroNia.OPEN_BRACE.StationGridAdapter) stationAdapter).selectedPosition = currentStationIndex;
            }
        }
        stationAdapter.notifyDataSetChanged();
    }

    public void onStationSelected(int position, Station station) {
        if (presetService != null) presetService.setStationbyPosition(position);
    }

    public void onStationPlay(int position, Station station) {
        if (presetService != null) presetService.playStation(position);
    }

    public void onStationMoved(int from, int to) {
        if (presetService != null) presetService.moveStation(from, to);
    }

    /** The station edit dialog for one preset, its frequency limited to the station's band. */
    public void onStationEdit(int position, Station station) {
        if (presetService == null) return;
        // The edit range follows the station's own band. When its freqRangeId matches no band in
        // the table, the current band is used instead.
        GarroNia.OPEN_BRACE.BandRange band = presetService.controller.bandTable.findByCode(station.freqRangeId);
        if (band == null) band = presetService.getBand();
        GarroNia.OPEN_BRACE.LogoManager.dialogShowing = true;
        GarroNia.OPEN_BRACE.CoverArtHolder.newInstance(station, position, presetService.stations.size(),
                presetService.stationListName, band.minValue, band.maxValue).show(getFragmentManager(), "edit_station");
    }

    @Override
    public void onStationUpdated(int position, Station station, String uuid) {
        // Each way out of the edit dialog clears the flag that onStationEdit set.
        GarroNia.OPEN_BRACE.LogoManager.dialogShowing = false;
        if (presetService != null) presetService.putStation(uuid, position, station);
    }

    @Override
    public void onStationDeleted(int position, Station station) {
        GarroNia.OPEN_BRACE.LogoManager.dialogShowing = false;
        if (presetService != null) presetService.removeStation(station.uuid);
    }

    @Override
    public void onCancelled() {
        GarroNia.OPEN_BRACE.LogoManager.dialogShowing = false;
    }

    @Override
    public void onFileSelected(String fileName, String path) {
        // nothing to do before the file is confirmed
    }

    /** OK in the file chooser: restores the list from the file ("restore_station_list") or saves it there. */
    @Override
    public boolean onFileConfirmed(String fileName, String path) {
        if (presetService == null) return false;
        java.io.File file = new java.io.File(path, fileName);
        // The branch depends on which chooser fragment is open. With no fragment tagged
        // "restore_station_list", the list is saved to the file.
        boolean restore = getFragmentManager().findFragmentByTag("restore_station_list") != null;
        try {
            if (restore) {
                presetService.replaceStations(preferenceStore.importStationList(file));
            } else {
                // The export writes the stations together with the current station.
                preferenceStore.exportStationList(file, presetService.stations, presetService.getStation());
            }
        } catch (java.io.IOException e) {
            // A failed read or write shows the exception's message and returns false instead of
            // the success toast.
            android.widget.Toast.makeText(this, e.getMessage(), android.widget.Toast.LENGTH_LONG).show();
            return false;
        }
        android.widget.Toast.makeText(this, restore ? R.string.station_list_restored : R.string.station_list_saved,
                android.widget.Toast.LENGTH_SHORT).show();
        return true;
    }

    // --- logos ---
    /** The current station's logo (a PNG file or a pty_ drawable) while "Show station logo" is on. */
    private void showStationLogo(RadioService s) {
        // The view is searched inside radio_panel, so an id shared with the presets' own logo
        // views is not picked up.
        android.widget.ImageView view = findViewById(R.id.radio_panel).findViewById(R.id.station_logo); // the presets hold their own
        Station station = s.getStation();
        String logo = station != null ? station.imguri : null;
        boolean show = logo != null && !logo.isEmpty()
                && getSharedPreferences("com.priritro.radio_preferences", MODE_PRIVATE).getBoolean("pref_key_ui_show_logo", true);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        // The tag holds the logo last loaded, so redraws of the same station skip decoding the
        // image again.
        if (!show || logo.equals(view.getTag())) return;
        view.setTag(logo);
        // A name starting with "pty" is resolved as a drawable resource by name. Anything else is
        // parsed as a URI, for example a PNG file path.
        if (logo.startsWith("pty")) view.setImageResource(getResources().getIdentifier(logo, "drawable", getPackageName()));
        else view.setImageURI(android.net.Uri.parse(logo));
    }

    // --- UI, Theme and Font settings ---
    /** The station logo as the background ("$$logo"), behind the main layout. */
    public android.widget.ImageView backgroundLogo;
    private boolean temperatureShown;
    /** The head unit's temperature: Android's battery temperature, in tenths of a degree Celsius. */
    private final android.content.BroadcastReceiver batteryTemperature = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Integer.MIN_VALUE marks an intent without a temperature extra, and that leaves the
            // text unchanged. A value of 375 shows as "37.5 °C", with Locale.US keeping the
            // decimal point.
            int tenths = intent.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
            if (tenths != Integer.MIN_VALUE) ((TextView) findViewById(R.id.temp_text)).setText(String.format(java.util.Locale.US, "%.1f \u00B0C", tenths / 10f));
        }
    };

    {
        getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
                applyUiSettings();
            }

            @Override
            public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
                // Unregisters only when applyUiSettings actually registered the receiver.
                if (temperatureShown) unregisterReceiver(batteryTemperature);
            }
        });
    }

    /** Reads the UI, Theme and Font pages where the main screen is built (again on return from Settings). */
    private void applyUiSettings() {
        android.content.SharedPreferences p = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        View main = findViewById(R.id.main_layout);
        String background = p.getString("pref_key_ui_background", "abstract2");
        // Any value starting with "abstract" names a drawable. The preset key wins when it is set;
        // otherwise the value itself is used.
        if (background.startsWith("abstract")) {
            main.setBackgroundResource(getResources().getIdentifier(p.getString("pref_key_ui_background_preset", background), "drawable", getPackageName()));
        } else if ("$$solid".equals(background)) {
            main.setBackgroundColor(p.getInt("pref_key_ui_background_color", android.graphics.Color.BLACK));
        } else if ("$$custom".equals(background)) {
            main.setBackground(android.graphics.drawable.Drawable.createFromPath(p.getString("pref_key_ui_background_image_uri", "")));
        } else if ("$$wallpaper".equals(background)) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else if ("$$logo".equals(background)) {
            // The logo view is inserted at index 0 of main_layout's parent, so it is drawn behind
            // everything else. showUiSettings loads its image.
            backgroundLogo = new android.widget.ImageView(this);
            backgroundLogo.setScaleX(p.getInt("pref_key_ui_logo_zoom", 100) / 100f);
            backgroundLogo.setScaleY(p.getInt("pref_key_ui_logo_zoom", 100) / 100f);
            // The fading setting is a percentage subtracted from full opacity, so 50 gives alpha
            // 0.5 and 100 makes the logo invisible.
            backgroundLogo.setAlpha(1 - p.getInt("pref_key_ui_logo_fading", 50) / 100f);
            int blur = p.getInt("pref_key_ui_logo_blur", 0);
            // RenderEffect exists only from Android 12 (S), so blur is skipped on older units.
            if (blur > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                backgroundLogo.setRenderEffect(android.graphics.RenderEffect.createBlurEffect(blur, blur, android.graphics.Shader.TileMode.CLAMP));
            }
            ((android.view.ViewGroup) main.getParent()).addView(backgroundLogo, 0, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
        boolean arrows = p.getBoolean("pref_key_ui_show_arrows", true);
        findViewById(R.id.btn_prev).setVisibility(arrows ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_next).setVisibility(arrows ? View.VISIBLE : View.GONE);
        findViewById(R.id.freq_text).setVisibility(p.getBoolean("pref_key_ui_hide_freq", false) ? View.GONE : View.VISIBLE);
        // The presets move to the first child of content_row. Any other value keeps the layout's
        // own order.
        if ("0".equals(p.getString("pref_key_ui_list_side", "0"))) { // presets left of the radio panel
            android.view.ViewGroup row = findViewById(R.id.content_row);
            View presets = findViewById(R.id.recycler_view);
            row.removeView(presets);
            row.addView(presets, 0);
        }
        // Status bar: clock and temperature shown as "when" says ("1" always, "2" with the status bar hidden).
        boolean fullScreen = p.getBoolean("pref_key_ui_hide_statusbar", false);
        if (fullScreen) getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String clockWhen = p.getString("pref_key_ui_clock_when", "1");
        String tempWhen = p.getString("pref_key_ui_temp_when", "0");
        // && binds tighter than ||, so the clock shows on "1", or on "2" only when the status bar
        // is hidden. The temperature uses the same rule.
        boolean clock = "1".equals(clockWhen) || "2".equals(clockWhen) && fullScreen;
        temperatureShown = "1".equals(tempWhen) || "2".equals(tempWhen) && fullScreen;
        findViewById(R.id.clock_text).setVisibility(clock ? View.VISIBLE : View.GONE);
        findViewById(R.id.temp_text).setVisibility(temperatureShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.status_bar).setVisibility(clock || temperatureShown ? View.VISIBLE : View.GONE);
        // The accent colour has a fallback used for the status bar background, but the tint below
        // is applied only when the key is actually stored.
        int accent = p.getInt("pref_key_ui_theme_accent_color", 0xFFFFC107);
        if ("1".equals(p.getString("pref_key_ui_statusbar", "0"))) findViewById(R.id.status_bar).setBackgroundColor(accent);
        if (temperatureShown) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last value at
            // once and the temperature shows without waiting.
            androidx.core.content.ContextCompat.registerReceiver(this, batteryTemperature,
                    new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Theme: the frequency bar with its text and slider, the bottom-bar text, menu text and accent colours.
        findViewById(R.id.freq_bar).setVisibility(p.getBoolean("pref_key_ui_display_freq_bar", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.freq_bar_text).setVisibility(p.getBoolean("pref_key_ui_theme_fbartext_enabled", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.freq_slider).setVisibility(p.getBoolean("pref_key_ui_theme_fslider_enabled", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottom_bar_text).setVisibility(p.getBoolean("pref_key_ui_theme_botbartext_enabled", true) ? View.VISIBLE : View.GONE);
        android.widget.SeekBar slider = findViewById(R.id.freq_slider);
        slider.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
                // Only user drags tune. The setProgress in showUiSettings therefore does not
                // retune the radio in a loop. Progress maps back as min plus progress times step,
                // and the step is at least 1.
                if (fromUser) radio(s -> s.tune(s.getBand().minValue + progress * Math.max(1, s.getBand().stepValue)));
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar bar) {
            }
        });
        android.content.res.ColorStateList accentTint = p.contains("pref_key_ui_theme_accent_color") ? android.content.res.ColorStateList.valueOf(accent) : null;
        if (accentTint != null) {
            slider.setProgressTintList(accentTint);
            slider.setThumbTintList(accentTint);
        }
        // Runs after the background views are set up and covers the whole main layout, including
        // the status bar texts.
        colourViews(main, p.getInt("pref_key_ui_theme_menutext_color", 0xFFFFFFFF), accentTint);
        // Font: sizes (100 = the Font page's base size) and types of frequency, station name and RadioText.
        applyFont(p, R.id.freq_text, "freqtext", 48f, R.font.orbitron_medium);
        applyFont(p, R.id.ps_text, "maintext", 30f, R.font.orbitron_medium);
        applyFont(p, R.id.rds_text, "rdstext", 20f, R.font.montserrat_medium);
    }

    /** The menu text colour on the main screen's texts, the accent colour on its buttons; the presets keep their own. */
    private void colourViews(View view, int menuText, android.content.res.ColorStateList accent) {
        // Button extends TextView, so a button gets the menu text colour and the accent tint.
        if (view instanceof TextView) ((TextView) view).setTextColor(menuText);
        if (view instanceof android.widget.Button && accent != null) view.setBackgroundTintList(accent);
        // RecyclerView subtrees are not entered, so the preset items keep their own colours.
        if (view instanceof android.view.ViewGroup && !(view instanceof androidx.recyclerview.widget.RecyclerView)) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) colourViews(((android.view.ViewGroup) view).getChildAt(i), menuText, accent);
        }
    }

    private void applyFont(android.content.SharedPreferences p, int id, String key, float baseSize, int defaultFont) {
        TextView view = findViewById(id);
        // The size setting is a percentage of the base. For example, 150 on the 48 sp frequency
        // text gives 72 sp.
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, baseSize * p.getInt("pref_key_font_size_" + key, 100) / 100f);
        String type = p.getString("pref_key_font_type_" + key, "default");
        // "default" loads the bundled font through FontLoader. Any other value is used as a path
        // into the app's assets.
        view.setTypeface("default".equals(type) ? GarroNia.OPEN_BRACE.FontLoader.load(this, defaultFont) : android.graphics.Typeface.createFromAsset(getAssets(), type));
    }

    /** The frequency bar (band edges, slider at the frequency), the bottom bar's preset line and the logo background. */
    private void showUiSettings(RadioService s) {
        BandRange band = s.getBand();
        String units = Formatters.bandUnits(band.code);
        ((TextView) findViewById(R.id.freq_bar_text)).setText(Formatters.formatFrequency(band.minValue, units) + " - "
                + Formatters.formatFrequency(band.maxValue, units) + " " + units);
        android.widget.SeekBar slider = findViewById(R.id.freq_slider);
        // The step is forced to at least 1, so the divisions below cannot divide by zero.
        int step = Math.max(1, band.stepValue);
        // The slider counts steps across the band. A band from 8750 to 10800 with step 10 gives a
        // max of 205, and a frequency of 9850 sits at progress 110.
        slider.setMax((band.maxValue - band.minValue) / step);
        slider.setProgress((s.getFreq() - band.minValue) / step);
        ((TextView) findViewById(R.id.bottom_bar_text)).setText(s.stationListName + " " + (s.currentStation + 1) + "/" + s.stations.size());
        // The background logo exists only with the "$$logo" background, so other backgrounds stop
        // here.
        if (backgroundLogo == null) return;
        Station station = s.getStation();
        String logo = station != null ? station.imguri : null;
        // A station without a logo clears the background image, so a previous station's logo does
        // not stay behind.
        if (logo == null || logo.isEmpty()) backgroundLogo.setImageDrawable(null);
        else if (logo.startsWith("pty")) backgroundLogo.setImageResource(getResources().getIdentifier(logo, "drawable", getPackageName()));
        else backgroundLogo.setImageURI(android.net.Uri.parse(logo));
    }
}

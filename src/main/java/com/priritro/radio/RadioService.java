/*
 * Keeps the radio's state in one long-lived service and turns the controller's callbacks into
 * saved preferences, widget broadcasts and runs of the main-thread change listeners. onCreate
 * needs a set order: the platform flags are read first, then the controller is created, then the
 * platform link is connected to it, then the saved list is loaded, and last the saved band and
 * frequency are selected before power-on. Callbacks such as onFrequencyChanged and onStationFound
 * update fields like mFreq, currentStation and the RDS strings, then call notifyChanged. Three
 * instance initializers add the notification, toast and logo handlers to changeListeners, and each
 * of them moves itself onto the main thread when needed.
 */
package com.priritro.radio;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.car.app.radio.manager.RadioEventHub;
import android.tw.john.TWUtil;

import com.android.fmradio.FmNative;
import com.android.fmradio.FmStation;
import com.android.fmradio.FytRadioHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syu.ipc.FytModuleService;

import java.util.ArrayList;
import java.util.Locale;

import GarroNia.OPEN_BRACE.FmRadioController;
import GarroNia.OPEN_BRACE.Formatters;
import GarroNia.OPEN_BRACE.BandRange;
import GarroNia.OPEN_BRACE.RadioEventHandler;
import GarroNia.OPEN_BRACE.RadioHardware;

/**
 * The radio service: sets the platform flags once, creates the controller and the platform back-end
 * (FYT7862: FmService, FytRadioHandler, FmNative, RadioHardware), keeps the current frequency, band,
 * RDS state and station list, and tells the screen (changeListeners) and widgets (broadcasts).
 */
public class RadioService extends Service implements FmRadioController.RadioStateListener {

    // Platform flags, set once at start from the system property radio.platform (default fyt7862).
    public static boolean isPX;
    public static boolean isS32;
    public static boolean isFYT7862;
    public static boolean isAllwinner;
    public static boolean isTS9;
    public static boolean isT3L;
    public static boolean isUSA;
    public static boolean isRadio;
    /**
     * Static, so it outlives one instance: onCreate reads the platform property only while it is
     * false, and onDestroy clears it, so a service created again reads the property again;
     * onMediaKey ignores keys while it is false.
     */
    public static boolean started;
    public static boolean audioFocus;

    public boolean testMode;
    public boolean mBtlock;
    /**
     * Set only by autoScan and cleared when scanning ends, so just scans started here sort and
     * save the list when they finish.
     */
    public boolean searchingFlag;
    /**
     * Region id from preferences; 0 when the stored string is not a number.
     */
    public int mprefArea;
    /**
     * Changed only by onFrequencyChanged, so it holds the last frequency the controller reported,
     * not the last one asked for.
     */
    public int mFreq;
    public AudioManager mAudioManager;
    /**
     * Focus-gain codes are positive and loss codes are negative, so this keeps true while the
     * service holds focus.
     */
    public final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = change -> audioFocus = change > 0;

    public FmRadioController controller;
    public final Stations stations = new Stations();
    /**
     * Index into stations, or -1 when the current frequency is not in the list; it is looked up
     * again by frequency after each change to the list or the frequency.
     */
    public int currentStation = -1;
    public String stationListName = "FM";
    public String psText = "";
    public String rdsText = "";
    public String RDS_PTY = "";
    /**
     * 0 means no PTY; it is reset when the frequency changes, and findStationLogo tests it.
     */
    public int pty_id;
    public int sid;
    /** Logo file of the current station, and whether the logo is looked up by name. */
    public String SID_IMAGE;
    public boolean getlogobyname;
    public boolean powered;
    public boolean scanning;
    public boolean afOn;
    public boolean taOn;
    public boolean locOn;
    public boolean stOn;
    public boolean rdsTp;
    public boolean rdsTa;
    public boolean rdsAf;
    public boolean rdsSt;
    /** Run on the main thread after any change of the radio state. */
    public final ArrayList<Runnable> changeListeners = new ArrayList<>();

    private SharedPreferences prefs;
    /**
     * Uptime in ms of the last key that timech accepted.
     */
    private long lastKeyTime;
    private final Gson gson = new Gson();
    private final IBinder binder = new LocalBinder();
    /**
     * Clearing notifiedState makes updateNotification treat the same state as new, so turning
     * metadata on brings the notification up at once.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = (p, key) -> {
        if ("pref_key_radio_region_id".equals(key)) applyRegion();
        if ("pref_key_ui_enable_metadata_notification".equals(key)) { notifiedState = null; updateNotification(); }
    };

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    /** Sets the platform flags from a platform name: fyt7862, px, s32, allwinner, ts9 or t3l. */
    public static void setPlatform(String platform) {
        // Locale.US keeps the case mapping the same on every device locale, so a value such as
        // "PX" always matches.
        String p = platform.toLowerCase(Locale.US);
        isFYT7862 = p.equals("fyt7862");
        isPX = p.equals("px");
        isS32 = p.equals("s32");
        isTS9 = p.equals("ts9");
        isT3L = p.equals("t3l");
        // T3L also counts as Allwinner, so connectPlatform's isAllwinner test covers it. A name
        // that matches none of these leaves every platform flag false.
        isAllwinner = p.equals("allwinner") || isT3L;
        isRadio = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With no property set, the platform is fyt7862.
        if (!started) setPlatform(System.getProperty("radio.platform", "fyt7862"));
        started = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The region is parsed before the controller exists, so mprefArea is filled at
        // construction.
        initPreferenceValues();
        controller = new FmRadioController(this);
        controller.stateListeners.add(this);
        // The switch states start from the controller's values and then follow its onFlagChanged
        // callbacks.
        afOn = controller.afOn;
        taOn = controller.taOn;
        locOn = controller.locOn;
        stOn = controller.stOn;
        // This must come after the controller is created, because it attaches the controller's
        // event handler and may store the link in it.
        connectPlatform();
        if (isFYT7862) {
            // Static list: any controller that an earlier instance of the service left behind is
            // removed, so only this controller gets the native callbacks.
            FmNative.mInterfaceRadio.removeIf(r -> r instanceof FmRadioController);
            FmNative.mInterfaceRadio.add(controller);
            // The tuner's blocking calls (seek, scan) run on their own thread, so a stop or a key is heard meanwhile.
            android.os.HandlerThread tunerThread = new android.os.HandlerThread(FytRadioHandler.TAG);
            tunerThread.start();
            FmRadioController.fytRadioHandler = new FytRadioHandler(tunerThread.getLooper(), controller);
            RadioHardware.dispatcher.listener = controller::onNotify;
            FytModuleService.get().connect(RadioHardware.INSTANCE);
        }
        // The list is loaded before the first frequency is set, so onFrequencyChanged can find the
        // current station in it.
        loadStations();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        // The band comes first, so the default frequency is that band's minimum; on first start
        // band 0 is used.
        int band = prefs.getInt("last_band", 0);
        controller.selectBand(band);
        controller.setFrequency(prefs.getInt("last_freq", controller.currentBand.minValue));
        powerOn();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder is returned for every bind; clients reach the service through
        // LocalBinder.getService.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        // Power-off also runs the change listeners, which stop the foreground notification and
        // release the media session.
        if (powered) powerOff();
        FmNative.mInterfaceRadio.remove(controller);
        disconnectPlatform();
        if (RadioHardware.dispatcher.listener != null && isFYT7862) RadioHardware.dispatcher.listener = null;
        // quitSafely lets the tuner thread finish the messages already due before its looper
        // stops.
        if (isFYT7862) FmRadioController.fytRadioHandler.getLooper().quitSafely();
        started = false;
        super.onDestroy();
    }

    // ======= Power =======

    public void powerOn() {
        // The result of the focus request is not checked; the radio powers on either way.
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        controller.powerOnRadio();
        powered = true;
        controller.reportPowerState(1);
        notifyChanged();
    }

    public void powerOff() {
        controller.powerOffRadio();
        if (isFYT7862 && FmRadioController.fmService != null) FmRadioController.fmService.exitFm();
        powered = false;
        // RDS data is cleared so the screen and the notification show none while the radio is off.
        psText = "";
        rdsText = "";
        RDS_PTY = "";
        rdsTp = false;
        rdsTa = false;
        controller.reportPowerState(0);
        notifyChanged();
    }

    // ======= Tuning =======

    public int getFreq() {
        return mFreq;
    }

    public BandRange getBand() {
        return controller.currentBand;
    }

    public void tune(int freq) {
        // mFreq follows only once the controller reports the new frequency through
        // onFrequencyChanged.
        controller.setFrequency(freq);
    }

    /** FM to AM and back, on the frequency last heard in the other band. */
    public void switchBand() {
        // Code 2 goes to 0, and any other code goes to 2. Example: in band 0 the target is 2, and
        // the frequency comes from "last_freq_2", which onFrequencyChanged wrote on the last visit
        // to that band, or else the band's minimum.
        int code = controller.currentBand.code == 2 ? 0 : 2;
        BandRange band = controller.bandTable.findByCode(code);
        controller.setBandAndFreq(code, prefs.getInt("last_freq_" + code, band.minValue));
        notifyChanged();
    }

    public void seekNextStation() {
        controller.seekUp();
    }

    public void seekPrevStation() {
        controller.seekDown();
    }

    /** Keys count only 300 ms after the last one. */
    public boolean timech() {
        long now = SystemClock.uptimeMillis();
        // Example: keys at 1000, 1200 and 1400 ms: 1000 is accepted, 1200 is refused and does not
        // move lastKeyTime, and 1400 is accepted because 400 ms have passed since 1000.
        if (now - lastKeyTime < 300) return false;
        lastKeyTime = now;
        return true;
    }

    public void initPreferenceValues() {
        try {
            // The region is kept as a string preference (onSetRegionId writes it that way), so it
            // is parsed here.
            mprefArea = Integer.parseInt(prefs.getString("pref_key_radio_region_id", "0"));
        } catch (NumberFormatException e) {
            mprefArea = 0;
        }
    }

    /** A new region: the band table of the area, and the frequency brought into the band. */
    private void applyRegion() {
        initPreferenceValues();
        // The controller takes the new area's band table; currentBand is read only after that.
        controller.applyRadioConfig();
        BandRange band = controller.currentBand;
        // Clamps into the band. Example: with min 100, max 200 and mFreq 250, f is 200 and the
        // radio is retuned; with mFreq 150 nothing is retuned.
        int f = Math.max(band.minValue, Math.min(band.maxValue, mFreq));
        if (f != mFreq) controller.setFrequency(f);
        notifyChanged();
    }

    // ======= Station list =======

    public void setStationListName(String name) {
        stationListName = name;
    }

    public Station getStation() {
        // Returns null for -1 and for an index left beyond the end after the list shrank.
        return currentStation >= 0 && currentStation < stations.size() ? stations.get(currentStation) : null;
    }

    public void setStationbyPosition(int position) {
        // Positions out of range are ignored and leave currentStation as it is.
        if (position < 0 || position >= stations.size()) return;
        currentStation = position;
        Station station = stations.get(position);
        // The station's freqRangeId is used as the band code, so the band can change together with
        // the frequency.
        controller.setBandAndFreq(station.freqRangeId, station.freq);
        notifyChanged();
    }

    public void nextStation() {
        if (stations.isEmpty()) return;
        // The list wraps: with 3 stations, index 2 goes to 0, and -1 (not in the list) also goes
        // to 0.
        setStationbyPosition(currentStation < 0 ? 0 : (currentStation + 1) % stations.size());
    }

    public void prevStation() {
        if (stations.isEmpty()) return;
        // Index 0 or -1 goes to the last station.
        setStationbyPosition(currentStation <= 0 ? stations.size() - 1 : currentStation - 1);
    }

    /** Stores a station's data (logo, name) at its list position. */
    public void updateStation(int position, Station data, String name) {
        if (position < 0 || position >= stations.size() || data == null) return;
        // A null or empty name keeps the name already in data.
        if (name != null && !name.isEmpty()) data.name = name;
        stations.set(position, data);
        saveStations();
        notifyChanged();
    }

    public void clearStationList() {
        stations.clear();
        // -1 because no station stays selected.
        currentStation = -1;
        saveStations();
        notifyChanged();
    }

    /** Scans the band; found stations join the list (see onStationFound). */
    public void autoScan() {
        // The flag is set before the scan starts, so onStationFound accepts results that arrive
        // before the scanning flag does.
        searchingFlag = true;
        controller.startAutoSeek();
    }

    private void loadStations() {
        String json = prefs.getString("station_list", null);
        stations.clear();
        if (json != null) {
            // The TypeToken supplies the generic list type that Gson needs to build Station
            // objects; a null result leaves the list empty.
            ArrayList<Station> list = gson.fromJson(json, new TypeToken<ArrayList<Station>>() { }.getType());
            if (list != null) stations.addAll(list);
        }
        // The provider is rebuilt after every load and save, so it matches the list in memory.
        updateStationProvider();
    }

    private void saveStations() {
        // A plain ArrayList copy is serialized, the same type that loadStations reads back.
        prefs.edit().putString("station_list", gson.toJson(new ArrayList<>(stations))).apply();
        updateStationProvider();
    }

    /** Signal strength of the stations a scan found, where the platform reports it. */
    private final java.util.HashMap<Integer, Integer> strengths = new java.util.HashMap<>();

    /** The head unit's station provider (content://com.syu.radio/station) holds the list: index, frequency and strength of each station. */
    private void updateStationProvider() {
        // All rows are deleted and written again, so each row's INDEX equals the station's current
        // list position.
        getContentResolver().delete(FmStation.Station.CONTENT_URI, null, null);
        for (int i = 0; i < stations.size(); i++) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(FmStation.Station.INDEX, i);
            values.put(FmStation.Station.FREQUENCY, stations.get(i).freq);
            values.put(FmStation.Station.STRENGTH, strengths.getOrDefault(stations.get(i).freq, 0));
            getContentResolver().insert(FmStation.Station.CONTENT_URI, values);
        }
    }

    // ======= RDS =======

    public String getPStext() {
        return psText;
    }

    public String getRDStext() {
        return rdsText;
    }

    public String getPTY() {
        return RDS_PTY;
    }

    // ======= Changes from the controller =======

    private void notifyChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) { // a report from the tuner's thread
            // Reports from other threads are posted to the main looper, so listeners always run on
            // the main thread.
            new android.os.Handler(Looper.getMainLooper()).post(this::notifyChanged);
            return;
        }
        // Iterates over a copy, so a listener that changes changeListeners does not break the
        // loop.
        for (Runnable r : new ArrayList<>(changeListeners)) r.run();
    }

    private void broadcast(String action, String value) {
        // Widgets read the data from the "value" extra.
        sendBroadcast(new Intent(action).putExtra("value", value));
    }

    @Override
    public void onStationFound(int freq, int quality, String name, int pty) {
        // Reports outside a scan are ignored.
        if (!scanning && !searchingFlag) return;
        if (isS32) freq = quality; // S32 reports the frequency second
        // Example: a TW report of frequency F with strength 40 stores 40 for F, while a report
        // that repeats F in both arguments stores nothing.
        if (quality != freq) strengths.put(freq, quality); // TW reports the strength; the others the frequency again
        // Frequencies already in the list are skipped, so a scan adds no duplicates.
        if (stations.indexOfFreq(freq) < 0) {
            int band = controller.currentBand.code;
            // Found without a name: stored as no name (as the edit dialog does); the row shows the frequency.
            stations.add(new Station(name == null || name.isEmpty() ? null : name, freq, band));
            notifyChanged();
        }
    }

    @Override
    public void onFlagChangedScanning(boolean on) {
        scanning = on;
        // Sorting, relocating and saving happen once, at the end of a scan started by autoScan;
        // any other scanning change only notifies.
        if (!on && searchingFlag) {
            searchingFlag = false;
            stations.sort(Station.StationFreqComparatorUP);
            // Sorting moved the positions, so the current station is found again by frequency.
            currentStation = stations.indexOfFreq(mFreq);
            saveStations();
        }
        notifyChanged();
    }

    @Override
    public void onFrequencyChanged(int freq) {
        // RDS data is dropped only on a real change, so a repeated report of the same frequency
        // keeps the PS and text.
        if (freq != mFreq) {
            psText = "";
            rdsText = "";
            RDS_PTY = "";
            pty_id = 0;
            rdsTp = false;
            rdsTa = false;
        }
        mFreq = freq;
        // The FYT layer's current station: seeks that find nothing return to it.
        if (isFYT7862) FmStation.saveCurrentStation(freq);
        int band = controller.currentBand.code;
        currentStation = stations.indexOfFreq(freq);
        // last_freq and last_band restore the radio in onCreate; last_freq_<band> is what
        // switchBand returns to.
        prefs.edit().putInt("last_freq", freq).putInt("last_band", band).putInt("last_freq_" + band, freq).apply();
        Station station = getStation();
        // Off the list, widgets get a station with an empty name and the current frequency and
        // band.
        broadcast("com.priritro.radio.info.station", gson.toJson(station != null ? station : new Station("", freq, band)));
        notifyChanged();
    }

    @Override
    public void onFoundRDSPSText(String text, boolean live) {
        psText = text;
        // Each RDS update is broadcast to the widgets and then shown to the listeners.
        broadcast("com.priritro.radio.info.rds.ps", text);
        notifyChanged();
    }

    @Override
    public void onFoundRDSText(String text) {
        rdsText = text;
        broadcast("com.priritro.radio.info.rds.text", text);
        notifyChanged();
    }

    @Override
    public void onFoundPTY(int code, int index) {
        pty_id = code;
        String[] names = controller.ptyNamesRes;
        // Example: code 0, or an index outside the names array, gives an empty PTY name, while
        // code 5 with index 3 gives names[3].
        RDS_PTY = code > 0 && index >= 0 && index < names.length ? names[index] : "";
        broadcast("com.priritro.radio.info.rds.pty.name", RDS_PTY);
        notifyChanged();
    }

    @Override
    public void onFoundRDSsid(int sid) {
        // Stored without notifying the listeners.
        this.sid = sid;
    }

    @Override
    public void onPlayPause() {
        // Toggles power.
        if (powered) powerOff(); else powerOn();
    }

    @Override
    public void onSwitchBand() {
        switchBand();
    }

    @Override
    public void onFlagChangedAF(boolean on) {
        afOn = on;
        notifyChanged();
    }

    @Override
    public void onFlagChangedLOC(boolean on) {
        locOn = on;
        notifyChanged();
    }

    @Override
    public void onFlagChangedST(boolean on) {
        stOn = on;
        notifyChanged();
    }

    @Override
    public void onFlagChangedTA(boolean on) {
        taOn = on;
        notifyChanged();
    }

    @Override
    public void onFlagChangedREG(boolean on) {
    }

    @Override
    public void onFlagChangedRDSTP(boolean on) {
        rdsTp = on;
        notifyChanged();
    }

    @Override
    public void onFlagChangedRDSTA(boolean on) {
        rdsTa = on;
        notifyChanged();
    }

    @Override
    public void onFlagChangedRDSAF(boolean on) {
        rdsAf = on;
        notifyChanged();
    }

    @Override
    public void onFlagChangedRDSST(boolean on) {
        rdsSt = on;
        notifyChanged();
    }

    @Override
    public void onKeyPress(int keyCode, int state) {
    }

    @Override
    public void onFreqRangeChanged(BandRange ent) {
        notifyChanged();
    }

    @Override
    public void onFreqRangeParamsReceived() {
    }

    @Override
    public void onSetRegionId(int region) {
        // Stored as a string, as initPreferenceValues parses it; a changed value reaches
        // applyRegion through prefListener.
        prefs.edit().putString("pref_key_radio_region_id", String.valueOf(region)).apply();
    }

    // --- notification and widgets ---
    /** Media keys from RadioMediaButtonReceiver: what = key code, obj = long press, arg1 = meta state. */
    public static android.os.Handler mediaKeyHandler;
    /**
     * The service instance that media keys go to: the one that most recently ran
     * updateNotification.
     */
    private static RadioService mediaKeyTarget;
    public android.media.session.MediaSession mediaSession;
    public GarroNia.OPEN_BRACE.RadioNotifier mNotifyData;
    public GarroNia.OPEN_BRACE.RadioNotificationUpdater notificationUpdater;
    private String notifiedState;
    private final android.content.BroadcastReceiver widgetCommandReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Only the two widget actions are registered, so anything but "next" means "previous".
            if ("com.priritro.radio.set.next_station".equals(intent.getAction())) nextStation();
            else prevStation();
        }
    };

    {
        // Instance initializers run in order during construction, so the listeners run as
        // notification, then toast, then logo.
        changeListeners.add(this::updateNotification);
    }

    /** A short press steps through the station list, a long press seeks; play switches the radio on or off. */
    private static boolean onMediaKey(android.os.Message msg) {
        RadioService service = mediaKeyTarget;
        if (service == null || !started) return false;
        // Anything but Boolean.TRUE, including null, counts as a short press.
        boolean longPress = Boolean.TRUE.equals(msg.obj);
        switch (msg.what) {
            case android.view.KeyEvent.KEYCODE_MEDIA_NEXT:
                if (longPress) service.seekNextStation(); else service.nextStation();
                return true;
            case android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (longPress) service.seekPrevStation(); else service.prevStation();
                return true;
            case android.view.KeyEvent.KEYCODE_MEDIA_PAUSE:
            case android.view.KeyEvent.KEYCODE_MEDIA_STOP:
                // Pause and stop only switch off; they never switch on.
                if (service.powered) service.powerOff();
                return true;
            case android.view.KeyEvent.KEYCODE_MEDIA_PLAY: // the notification's Play button
            case android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case android.view.KeyEvent.KEYCODE_HEADSETHOOK:
                service.onPlayPause();
                return true;
            default:
                // Unhandled keys return false, so the Handler's own handleMessage gets them.
                return false;
        }
    }

    /**
     * Widget commands and media keys for the service's life; the media session and the
     * notification while the radio runs (power-off, also in onDestroy, releases them).
     */
    private void updateNotification() {
        // This runs once per instance: the static key handler and target move to this instance,
        // and the widget receiver and notification updater are set up.
        if (mediaKeyTarget != this) {
            mediaKeyTarget = this;
            mediaKeyHandler = new android.os.Handler(Looper.getMainLooper(), RadioService::onMediaKey);
            android.content.IntentFilter filter = new android.content.IntentFilter("com.priritro.radio.set.next_station");
            filter.addAction("com.priritro.radio.set.prev_station");
            // Exported so that widget broadcasts from other processes reach the service.
            androidx.core.content.ContextCompat.registerReceiver(this, widgetCommandReceiver, filter, androidx.core.content.ContextCompat.RECEIVER_EXPORTED);
            notificationUpdater = new GarroNia.OPEN_BRACE.RadioNotificationUpdater(this);
        }
        if (!powered) {
            if (mNotifyData != null) {
                stopForeground(true);
                // Id 7 is the id that startForeground uses.
                mNotifyData.notificationManager.cancel(7);
                mNotifyData = null;
            }
            if (mediaSession != null) {
                mediaSession.release();
                mediaSession = null;
            }
            notifiedState = null;
            return;
        }
        // The session is created once per power-on and released at power-off.
        if (mediaSession == null) {
            mediaSession = new android.media.session.MediaSession(this, "radio");
            mediaSession.setCallback(new android.media.session.MediaSession.Callback() {
                @Override public void onPlay() { if (!powered) powerOn(); }
                @Override public void onPause() { if (powered) powerOff(); }
                @Override public void onSkipToNext() { nextStation(); }
                @Override public void onSkipToPrevious() { prevStation(); }
            });
            // While the radio is on, the session always reports PLAYING and offers pause and skip.
            mediaSession.setPlaybackState(new android.media.session.PlaybackState.Builder()
                    .setState(android.media.session.PlaybackState.STATE_PLAYING, 0, 1f)
                    .setActions(android.media.session.PlaybackState.ACTION_PAUSE | android.media.session.PlaybackState.ACTION_SKIP_TO_NEXT
                            | android.media.session.PlaybackState.ACTION_SKIP_TO_PREVIOUS).build());
            mediaSession.setActive(true);
        }
        // The foreground notification is started only while the metadata setting is on.
        if (mNotifyData == null && notificationUpdater.settings.isMetadataEnabled()) {
            mNotifyData = new GarroNia.OPEN_BRACE.RadioNotifier(this);
            startForeground(7, mNotifyData.buildNotification(mediaSession.getSessionToken()));
        }
        Station station = getStation();
        // A fingerprint of everything the notification shows. Example: a new PS text alone changes
        // the string and triggers one update, while a repeated call with nothing changed returns
        // at the next check.
        String state = mFreq + "|" + currentStation + "|" + (station != null ? station.name + station.imguri : "")
                + "|" + psText + "|" + rdsText + "|" + RDS_PTY;
        if (state.equals(notifiedState)) return;
        notifiedState = state;
        if (station != null) notificationUpdater.updateFromStation(station);
        else notificationUpdater.updateFromFrequency(mFreq);
    }

    // --- station info toasts ---
    private int toastFreq = -1;

    {
        changeListeners.add(this::showStationInfoToast);
    }

    /** A new station: its name and frequency in a toast, placed, timed and see-through as the Notify page sets. */
    private void showStationInfoToast() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new android.os.Handler(Looper.getMainLooper()).post(this::showStationInfoToast);
            return;
        }
        Station station = getStation();
        // -1 stands for "no station", so leaving the list and coming back to the same station
        // shows the toast again.
        int freq = station != null ? station.freq : -1;
        if (freq == toastFreq) return;
        // toastFreq is updated even when the toast is suppressed below, so a station reached
        // during a scan is not toasted later.
        toastFreq = freq;
        if (station == null || scanning || searchingFlag || !prefs.getBoolean("pref_key_ui_display_station_info_toasts", true)) return;
        android.widget.TextView text = new android.widget.TextView(this);
        String units = Formatters.bandUnits(station.freqRangeId);
        // A station with no name shows only the frequency line.
        text.setText((station.name == null ? "" : station.name + "\n") + Formatters.formatFrequency(station.freq, units) + " " + units);
        text.setPadding(32, 16, 32, 16);
        text.setTextColor(android.graphics.Color.WHITE);
        text.setBackgroundColor(android.graphics.Color.BLACK);
        // Transparency is a percentage: the default 20 gives alpha 0.8.
        text.setAlpha(1 - prefs.getInt("pref_key_ui_station_info_toasts_transparency", 20) / 100f);
        android.widget.Toast toast = new android.widget.Toast(this);
        toast.setView(text);
        // The default "0" is Toast.LENGTH_SHORT.
        toast.setDuration(Integer.parseInt(prefs.getString("pref_key_ui_station_info_toasts_duration", "0")));
        // The default 80 is Gravity.BOTTOM.
        toast.setGravity(Integer.parseInt(prefs.getString("pref_key_ui_station_info_toasts_position", "80")), 0, 0);
        toast.show();
    }

    // --- settings ---
    /** S32: the car service's data manager; the Radio settings page sends the area through it. */
    public final GarroNia.OPEN_BRACE.DataManager mDataManager =
            new GarroNia.OPEN_BRACE.DataManager(new GarroNia.OPEN_BRACE.DataService());

    // --- presets ---

    /** The bundled default station list (assets/stations_default.json). */
    public String readJSONFromAsset() {
        try (java.io.InputStream in = getAssets().open("stations_default.json")) {
            // The whole asset is read as UTF-8 text.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // An unreadable asset gives an empty JSON object.
            return "{}";
        }
    }

    /** Reads the list again after the store replaced it (default list loaded). */
    public void reloadStations() {
        loadStations();
        // The new list may differ, so the current station is found again by frequency.
        currentStation = stations.indexOfFreq(mFreq);
        notifyChanged();
    }

    /** Select and play: powers the radio on if needed and tunes the preset (its frequency may have changed). */
    public void playStation(int position) {
        if (!powered) powerOn();
        // The list is saved, and so the provider is rebuilt, before tuning.
        saveStations();
        setStationbyPosition(position);
    }

    public void moveStation(int from, int to) {
        if (from < 0 || from >= stations.size() || to < 0 || to >= stations.size()) return;
        // The removal happens first, so "to" is an index in the shortened list. Example: [A,B,C]
        // with from 0 and to 2 becomes [B,C] and then [B,C,A].
        stations.add(to, stations.remove(from));
        presetsChanged();
    }

    /** An edited station replaces the one with this uuid, at the given position. */
    public void putStation(String uuid, int position, Station station) {
        int from = presetIndex(uuid);
        if (from < 0) return;
        stations.remove(from);
        // The position is clamped to the shortened list; example: in a list of 2 left after the
        // removal, position 9 appends at index 2.
        stations.add(Math.max(0, Math.min(position, stations.size())), station);
        presetsChanged();
    }

    public void removeStation(String uuid) {
        int index = presetIndex(uuid);
        if (index < 0) return;
        stations.remove(index);
        presetsChanged();
    }

    public void replaceStations(java.util.List<Station> list) {
        stations.clear();
        stations.addAll(list);
        // Stations without a uuid get one, so presetIndex can find them later.
        for (Station s : stations) if (s.uuid == null) s.uuid = java.util.UUID.randomUUID().toString();
        presetsChanged();
    }

    private int presetIndex(String uuid) {
        // Objects.equals also matches a null uuid against a null argument; the first match wins,
        // and -1 means no match.
        for (int i = 0; i < stations.size(); i++) if (java.util.Objects.equals(stations.get(i).uuid, uuid)) return i;
        return -1;
    }

    private void presetsChanged() {
        // Every edit finds the current station by frequency again, saves the list and notifies.
        currentStation = stations.indexOfFreq(mFreq);
        saveStations();
        notifyChanged();
    }

    // --- platforms ---

    /** TW (Allwinner/TS9/T3L): the MCU link, its reports to the controller's event handler. PX and S32 links come with the controller. */
    private void connectPlatform() {
        // Only the TW platforms open a link here.
        if (!isAllwinner && !isTS9) return;
        TWUtil tw = new TWUtil();
        // A nonzero result from open ends the setup, and controller.twUtil stays unset.
        if (tw.open(RadioEventHandler.REPORTS) != 0) return;
        tw.addHandler("RadioService", controller.eventHandler);
        controller.twUtil = tw;
        controller.applyRadioConfig(); // the saved switches reach the head unit through the link
    }

    private void disconnectPlatform() {
        // S32 ends its event-hub registration; TW closes its link below.
        if (isS32) RadioEventHub.getInstance().unregister(controller.radioEventListener);
        // twUtil is null on other platforms and when the link failed to open.
        if (controller.twUtil != null) {
            controller.twUtil.removeHandler("RadioService");
            controller.twUtil.close();
        }
    }

    // --- logos ---
    /** Finds the station logos in the RadioLOGOS folder and shows the chooser when several fit. */
    public GarroNia.OPEN_BRACE.LogoManager logoManager;
    private int logoFreq = -1;
    private String logoPs = "";
    private int logoPty;

    {
        changeListeners.add(this::findStationLogo);
    }

    private static boolean hasLogo(Station station) {
        // A null or empty imguri counts as no logo.
        return station.imguri != null && !station.imguri.isEmpty();
    }

    /**
     * On a station change the logo by frequency (several: the chooser); without one, by the RDS
     * name once it comes (getlogobyname), and by the PTY (PTY logo when PTY logos are on).
     */
    private void findStationLogo() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new android.os.Handler(Looper.getMainLooper()).post(this::findStationLogo);
            return;
        }
        Station station = getStation();
        int pos = currentStation;
        // A new frequency resets the name and PTY lookups and tries the frequency first.
        if (mFreq != logoFreq) {
            logoFreq = station != null ? mFreq : -1; // a station found later on this frequency (scan) is looked up then
            logoPs = "";
            logoPty = 0;
            getlogobyname = false;
            SID_IMAGE = station != null ? station.imguri : null;
            // Nothing more is looked up for a frequency off the list or a station that already has
            // a logo.
            if (station == null || hasLogo(station)) return;
            if (logoManager == null) logoManager = new GarroNia.OPEN_BRACE.LogoManager(this);
            logoManager.updateLogo(pos, station, "", mFreq);
            // A lookup by name follows only when the frequency gave no logo and left no candidates
            // in the cache.
            getlogobyname = !hasLogo(station) && GarroNia.OPEN_BRACE.LogoManager.cachedLogos.isEmpty();
        } else if (station != null && !hasLogo(station) && logoManager != null) {
            // Each new PS text is tried once.
            if (getlogobyname && !psText.isEmpty() && !psText.equals(logoPs)) {
                logoPs = psText;
                logoManager.matchLogo(pos, station, "", psText, mFreq);
            }
            // Each PTY code is tried once, and only while the name gave no logo.
            if (!hasLogo(station) && pty_id > 0 && pty_id != logoPty) {
                logoPty = pty_id;
                logoManager.chooseLogo(pos, station, "", mFreq, pty_id);
            }
        }
        // Picks up a logo that a lookup or the chooser has just stored on the station.
        if (station != null && hasLogo(station)) SID_IMAGE = station.imguri;
    }
}

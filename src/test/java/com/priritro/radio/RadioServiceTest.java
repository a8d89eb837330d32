/*
 * Drives the radio end to end in Robolectric: a RadioService is created and bound, RadioActivity
 * is built on it, and each test clicks the main screen or calls the service, then checks the shown
 * text, the service's fields and the tuner's fields in fmjni.FmJni. The stations come from the
 * radio.stations system property, set before the service is built. Work passes between the tuner
 * handler's looper and the main looper, so every action is followed by idle(). Timed steps such as
 * power-up, the stereo indicator and the traffic seek are reached by advancing the main looper's
 * clock.
 */
package com.priritro.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.fmradio.FmService;
import com.android.fmradio.FmUtils;
import com.syu.ipc.FytModuleService;

import GarroNia.OPEN_BRACE.FmRadioController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The radio jobs through the main screen and RadioService on the tuner stand-in (FYT7862). */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {
    /**
     * Comma-separated entries of colon-separated fields, starting with the frequency: 10 kHz units
     * on FM (8750 shows as 87.50 MHz) and kHz on AM (999 shows as 999 KHz). PS name, radio text
     * and PTY appear on screen as the RDS tests check; for example, 10500 gives TRAFFIC, Jams on
     * A1 and News. The second field decides what a scan keeps: 10110 at 15 is found by default but
     * dropped once LOC is on. P lights TP and PA lights TP and TA. 7650, 7970 and 8240 lie below
     * 87.50 and are reached in the region-6 test.
     */
    static final String STATIONS = "8750:40:NEWS FM:Latest news:1:P,9810:60:ROCK 98:Rock all day:11:M,"
            + "10110:15:WEAK FM::10,10500:50:TRAFFIC:Jams on A1:1:PA,999:30:AM ONE::0,7650:40:::0,7970:40:TOKYO FM::0,8240:40:::0";

    /**
     * Kept so stop() can destroy the service that start() created.
     */
    private ServiceController<RadioService> serviceController;
    private RadioService service;
    private RadioActivity activity;

    @Before
    public void start() {
        // Set before the service is built so the stations are in place for its first power-up.
        System.setProperty("radio.stations", STATIONS);
        Application app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(RadioService.class).create();
        service = serviceController.get();
        // From here on, a bind to RadioService returns this service's binder, so the activity and
        // the test work on one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(null));
        RadioActivity.introDone = true; // the first-run intro was finished before
        // setup() runs create, start and resume, so the activity binds to the service here.
        activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the tuner powers up 150 ms after power-on
        // Hands the power-up work to the tuner looper and its results back to the main thread.
        idle();
    }

    @After
    public void stop() {
        serviceController.destroy();
    }

    /** The tuner's thread, then the main thread, twice: each may hand work to the other. */
    private void idle() {
        // Two rounds, because a message handled on one looper can post to the other; a single
        // round could leave that reply unhandled.
        for (int i = 0; i < 2; i++) {
            shadowOf(FmRadioController.fytRadioHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by idle() so the checks after it see a settled screen.
        idle();
    }

    private void tune(String freq) {
        ((EditText) activity.findViewById(R.id.freq_input)).setText(freq);
        click(R.id.btn_tune);
    }

    /**
     * Walks every broadcast sent so far and keeps the state extra of the last report one, so the
     * result is the latest power state, or null if none was sent.
     */
    private Boolean lastPowerState() {
        Boolean state = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.microntek.radio.report".equals(i.getAction())) state = i.getBooleanExtra("state", false);
        }
        return state;
    }

    private List<Integer> stationFreqs() {
        List<Integer> freqs = new ArrayList<>();
        for (Station s : service.stations) freqs.add(s.freq);
        return freqs;
    }

    @Test
    public void powerOnAndOffWithBroadcast() {
        // Startup leaves the radio on at the first entry, 87.50, whose flag P lights TP.
        assertTrue(service.powered);
        assertEquals(Boolean.TRUE, lastPowerState());
        assertEquals("87.50 MHz", text(R.id.freq_text));
        assertTrue(shown(R.id.ind_tp));
        ((EditText) activity.findViewById(R.id.freq_input)).setText("105.0");
        activity.findViewById(R.id.btn_tune).performClick(); // Power at once: the station's RDS has not come yet
        // Power goes off before the pending tune's RDS arrives; the checks below show that none of
        // 105.00's PS, TP or TA reaches the off screen.
        click(R.id.btn_power);
        assertFalse(service.powered);
        assertEquals(Boolean.FALSE, lastPowerState());
        assertEquals("OFF", text(R.id.freq_text));
        assertEquals("", text(R.id.ps_text));
        assertFalse(shown(R.id.ind_tp));
        assertFalse(shown(R.id.ind_ta));
        click(R.id.btn_power);
        // Power-up comes 150 ms after power-on, so 200 ms of main-looper time passes first;
        // TRAFFIC then shows the radio came back on 105.00, the frequency tuned before power-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idle();
        assertEquals(Boolean.TRUE, lastPowerState());
        assertEquals("TRAFFIC", text(R.id.ps_text));
    }

    @Test
    public void tuneAndSwitchBand() {
        tune("98.1");
        assertEquals("98.10 MHz", text(R.id.freq_text));
        assertEquals("FM", text(R.id.band_text));
        // With no AM frequency chosen yet, AM opens on 522 KHz, and the shared FmUtils.mBand reads
        // 4.
        click(R.id.btn_band);
        assertEquals("AM", text(R.id.band_text));
        assertEquals("522 KHz", text(R.id.freq_text));
        assertEquals(4, FmUtils.mBand);
        tune("999");
        // Each band keeps its own last frequency: back on FM it is 98.10, back on AM it is 999.
        click(R.id.btn_band);
        assertEquals("98.10 MHz", text(R.id.freq_text));
        click(R.id.btn_band);
        assertEquals("999 KHz", text(R.id.freq_text));
    }

    @Test
    public void stepIsClampedToTheBand() {
        // Steps and typed entries stay within 87.50 to 108.00: next at the top and prev at the
        // bottom stay put, next from 87.50 moves one 0.10 MHz step, and 120 is cut to 108.00.
        tune("108.0");
        click(R.id.btn_next);
        assertEquals("108.00 MHz", text(R.id.freq_text));
        tune("87.5");
        click(R.id.btn_prev);
        assertEquals("87.50 MHz", text(R.id.freq_text));
        click(R.id.btn_next);
        assertEquals("87.60 MHz", text(R.id.freq_text));
        tune("120");
        assertEquals("108.00 MHz", text(R.id.freq_text));
    }

    @Test
    public void seekUpDownAndStop() throws InterruptedException {
        // A long press seeks; up from 87.50, the next station the seek stops at is ROCK 98 at
        // 98.10.
        activity.findViewById(R.id.btn_next).performLongClick();
        idle();
        assertEquals("98.10 MHz", text(R.id.freq_text));
        assertEquals("ROCK 98", text(R.id.ps_text));
        activity.findViewById(R.id.btn_prev).performLongClick();
        idle();
        assertEquals("87.50 MHz", text(R.id.freq_text));
        // Seeking down from the bottom of the band wraps to the top and stops at 105.00.
        activity.findViewById(R.id.btn_prev).performLongClick();
        idle();
        assertEquals("105.00 MHz", text(R.id.freq_text));
        assertFalse(service.scanning);
        FytModuleService.get().pressKey(3); // head-unit seek-up key
        // 100 ms of main-looper time lets the key reach the controller; seeking up from 105.00
        // wraps past 108.00 to 87.50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle();
        assertEquals("87.50 MHz", text(R.id.freq_text));

        // A head-unit seek key while the tuner is still seeking (87.50 to 98.10 takes a second) stops the seek.
        activity.findViewById(R.id.btn_next).performLongClick();
        // The seek moves FmJni.freq on its own thread in real time, so this polls up to about a
        // second of wall time for it to leave 8750.
        for (int i = 0; i < 100 && fmjni.FmJni.freq == 8750; i++) Thread.sleep(10); // the seek has begun
        // This key press arrives while the seek is still moving, so the seek stops between 87.50
        // and 98.10 and does not finish.
        FytModuleService.get().pressKey(5);
        shadowOf(Looper.getMainLooper()).idle(); // the key reaches the controller on the main thread
        idle();
        assertFalse(service.scanning);
        assertTrue(service.getFreq() > 8750 && service.getFreq() < 9810);
    }

    @Test
    public void stoppedSeekPlaysWhatTheScreenShows() throws InterruptedException {
        // Seven rounds, as where the stop lands depends on thread timing; each round checks that
        // the service's frequency, which the screen shows, equals the tuner's.
        for (int i = 0; i < 7; i++) {
            tune("87.5");
            activity.findViewById(R.id.btn_next).performLongClick();
            for (int j = 0; j < 100 && fmjni.FmJni.freq == 8750; j++) Thread.sleep(10); // the seek has begun
            FytModuleService.get().pressKey(5);
            shadowOf(Looper.getMainLooper()).idle();
            idle();
            assertEquals(service.getFreq(), fmjni.FmJni.freq);
        }
    }

    @Test
    public void seekEndsUnmuted() {
        ((AudioManager) service.getSystemService(AudioManager.class)).setStreamVolume(10, 8, 0);
        activity.findViewById(R.id.btn_next).performLongClick();
        idle();
        // Two seconds of main-looper time let the timed steps after the seek run before the
        // tuner's mute flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(fmjni.FmJni.muted);
    }

    @Test
    public void seekFindingNothingStaysOnTheStation() {
        click(R.id.btn_band); // the one AM station is below the AM sensitivity
        // The seek up from 522 finds nothing, so the screen and the tuner both stay on 522 and the
        // scanning flag is cleared.
        activity.findViewById(R.id.btn_next).performLongClick();
        idle();
        assertEquals("522 KHz", text(R.id.freq_text));
        assertEquals(522, fmjni.FmJni.freq);
        assertFalse(service.scanning);
    }

    /** The station provider's frequencies in index order, as the head unit's other apps query them. */
    private List<Integer> providerFreqs() {
        List<Integer> freqs = new ArrayList<>();
        // Sorted by the INDEX column so the list compares position by position with
        // service.stations.
        try (android.database.Cursor c = activity.getContentResolver().query(com.android.fmradio.FmStation.Station.CONTENT_URI,
                null, null, null, com.android.fmradio.FmStation.Station.INDEX)) {
            while (c.moveToNext()) freqs.add(c.getInt(c.getColumnIndexOrThrow(com.android.fmradio.FmStation.Station.FREQUENCY)));
        }
        return freqs;
    }

    @Test
    public void autoScanFillsTheStationList() {
        // A scan at the default sensitivity keeps the four FM entries from 87.50 up, 10110
        // included.
        click(R.id.btn_scan);
        assertEquals(List.of(8750, 9810, 10110, 10500), stationFreqs());
        assertNull(service.stations.get(0).name); // found without a name: the row shows the frequency
        assertFalse(service.scanning);
        // The provider holds the same frequencies in the same order.
        assertEquals(List.of(8750, 9810, 10110, 10500), providerFreqs());
        // From 87.50, nextStation moves to the list's next entry, 98.10.
        service.nextStation();
        idle();
        assertEquals("98.10 MHz", text(R.id.freq_text));
        // Clearing empties both the service's list and the provider.
        service.clearStationList();
        assertTrue(service.stations.isEmpty());
        assertEquals(List.of(), providerFreqs());
    }

    @Test
    public void amScanFillsTheAmPresets() {
        // The scan runs on AM, so its result fills the AM preset list, whose first row holds 522,
        // while the FM preset list stays empty.
        click(R.id.btn_band);
        click(R.id.btn_scan);
        assertEquals("522", FmRadioController.fmService.mListRadio_AM.get(0).get(23));
        assertTrue(FmRadioController.fmService.mListRadio_FM.isEmpty());
    }

    @Test
    public void savedAutoSensitivityScansWithTheDefault() {
        // A saved sensitivity of 50 with auto-sensitivity on is applied through applyRadioConfig;
        // the scan must still return the same four stations as a scan with nothing saved.
        PreferenceManager.getDefaultSharedPreferences(service).edit()
                .putInt("pref_key_radio_fm_sens", 50).putBoolean("pref_key_radio_autosens", true).commit();
        service.controller.applyRadioConfig();
        click(R.id.btn_scan);
        assertEquals(List.of(8750, 9810, 10110, 10500), stationFreqs());
    }

    @Test
    public void psNameByFrequency() {
        // The PS name is looked up from the station data by frequency, without tuning there.
        assertEquals("TRAFFIC", FmService.getPSbyfreq(10500));
    }

    @Test
    public void rdsTextIsShown() {
        // At 105.00, PTY 1 shows as News and PA lights TP and TA; the stereo indicator follows
        // only after a second of main-looper time.
        tune("105.0");
        assertEquals("TRAFFIC", text(R.id.ps_text));
        assertEquals("Jams on A1", text(R.id.rds_text));
        assertEquals("News", text(R.id.pty_text));
        assertTrue(shown(R.id.ind_tp));
        assertTrue(shown(R.id.ind_ta));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(R.id.ind_st));
        // At 98.10, PTY 11 shows as Rock Music, its flag M leaves TP off, and after the same
        // second the stereo indicator goes off.
        tune("98.1");
        assertEquals("Rock all day", text(R.id.rds_text));
        assertEquals("Rock Music", text(R.id.pty_text));
        assertFalse(shown(R.id.ind_tp));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown(R.id.ind_st));
    }

    @Test
    public void switchesAndTrafficSeek() {
        // The AF switch is stored under afon and lights the AF indicator.
        click(R.id.sw_af);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(service).getBoolean("afon", false));
        assertTrue(shown(R.id.ind_af));
        // ST off forces the tuner to mono at once; a second later the service's stOn and the
        // indicator follow.
        click(R.id.sw_st);
        assertTrue(fmjni.FmJni.forceMono); // ST off: the tuner plays mono
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.stOn);
        assertFalse(shown(R.id.ind_st));
        // LOC on drops the 10110 entry, second field 15, from the next scan.
        click(R.id.sw_loc);
        assertTrue(service.locOn);
        click(R.id.btn_scan);
        assertEquals(List.of(8750, 9810, 10500), stationFreqs());

        // Within 3 s of main-looper time after TA goes on, the radio lands on 105.00, the only
        // entry with the A flag.
        click(R.id.sw_ta);
        assertTrue(service.taOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("105.00 MHz", text(R.id.freq_text));
        assertEquals("TRAFFIC", text(R.id.ps_text));
    }

    @Test
    public void rdsAfSignalOffLeavesTheAfSwitchOn() {
        // The AF switch is turned on first; the tuner's AF signal going off must clear rdsAf only
        // and leave the switch's afOn set.
        click(R.id.sw_af);
        com.android.fmradio.FmService.mPtyConf = 37; // the tuner reports the AF signal on, then off
        service.controller.showPty_6025();
        com.android.fmradio.FmService.mPtyConf = 38;
        service.controller.showPty_6025();
        assertTrue(service.afOn);
        assertFalse(service.rdsAf);
    }

    @Test
    public void regionPicksTheBandTable() {
        // idle() lets the saved region reach the service before the band is read: region 5 tops
        // out at 107.90 with a 0.20 MHz step.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("pref_key_radio_region_id", "5").commit();
        idle();
        assertEquals(10790, service.getBand().maxValue);
        assertEquals(20, service.getBand().stepValue);
        // 108.0 is cut to 107.90, and one step down gives 107.70.
        tune("108.0");
        assertEquals("107.90 MHz", text(R.id.freq_text));
        click(R.id.btn_prev);
        assertEquals("107.70 MHz", text(R.id.freq_text));
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("pref_key_radio_region_id", "6").commit();
        // Region 6 reaches down to 76.50; seeking up from the 7650 entry passes it and stops at
        // 7970, then at 8240.
        tune("76.5");
        activity.findViewById(R.id.btn_next).performLongClick();
        idle();
        assertEquals("79.70 MHz", text(R.id.freq_text));
        activity.findViewById(R.id.btn_next).performLongClick();
        idle();
        assertEquals("82.40 MHz", text(R.id.freq_text));
    }
}

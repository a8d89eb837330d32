/*
 * Runs the PX, S32 and TW platforms through the same user actions, selected by -Dradio.platform.
 * start sets the platform and station properties, creates the service, binds the main activity to
 * it and lets queued events finish. Each test then taps the main screen's buttons and checks the
 * frequency, PS and RDS text shown, and sometimes what reached the platform's radio objects.
 * settle must run after every action, because S32 answers arrive through the hub's own thread
 * before reaching the main thread.
 */
package com.priritro.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.car.app.radio.manager.RadioEventHub;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.ListPreference;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import GarroNia.OPEN_BRACE.SettingsFragment;

/** The PX, S32 and TW head units, chosen by -Dradio.platform, through the main screen and their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {
    private ServiceController<RadioService> serviceController;
    private RadioService service;
    private RadioActivity activity;

    /** A new process on the platform: the service reads radio.platform as it starts. */
    private void start(String platform) {
        // Two stations: 9810 at strength 60 named ROCK 98 with text "Rock all day" and PTY 11, and
        // 10500 at strength 50 named TRAFFIC with "Jams on A1", PTY 1 and an extra PA field;
        // tuneSeekAndRds checks the TA indicator while on the second one.
        start(platform, "9810:60:ROCK 98:Rock all day:11,10500:50:TRAFFIC:Jams on A1:1:PA");
    }

    private void start(String platform, String stations) {
        System.setProperty("radio.platform", platform);
        System.setProperty("radio.stations", stations);
        // Cleared so the service goes through its full start again in this test.
        RadioService.started = false;
        Application app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(RadioService.class).create();
        service = serviceController.get();
        // Binding then hands the activity this very service instead of a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(null));
        RadioActivity.introDone = true; // the first-run intro was finished before
        activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        settle();
        // None of these platforms may be detected as FYT7862.
        assertFalse(RadioService.isFYT7862);
    }

    @After
    public void stop() {
        serviceController.destroy();
        System.clearProperty("radio.platform");
        // Cleared so the next test's start sees only its own platform and the default system
        // directory; radio.stations is set again on every start.
        System.clearProperty("radio.system.dir");
    }

    /** Lets the head unit answer: S32 events pass the hub's thread before the main thread. */
    private void settle() {
        // 12 rounds of 50 ms give 600 ms of main-looper time, and alternating the loopers lets an
        // event travel from the hub thread to the main thread and back.
        for (int i = 0; i < 12; i++) {
            for (Looper l : ShadowLooper.getAllLoopers()) {
                // Only the live looper of the thread named RadioEventHubThread is drained; every
                // other background looper is left alone.
                if (l != Looper.getMainLooper() && l.getThread().isAlive() && "RadioEventHubThread".equals(l.getThread().getName())) shadowOf(l).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tuneSeekAndRds() {
        ((EditText) activity.findViewById(R.id.freq_input)).setText("98.1");
        activity.findViewById(R.id.btn_tune).performClick();
        settle();
        assertEquals("98.10 MHz", text(R.id.freq_text));
        assertEquals("ROCK 98", text(R.id.ps_text));
        assertEquals("Rock all day", text(R.id.rds_text));
        // A short press steps one channel, 98.10 to 98.20, where no station exists, so PS is
        // empty.
        activity.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("98.20 MHz", text(R.id.freq_text));
        assertEquals("", text(R.id.ps_text));
        // A long press seeks to the next station that answers, here jumping to 105.00.
        activity.findViewById(R.id.btn_next).performLongClick();
        settle();
        assertEquals("105.00 MHz", text(R.id.freq_text));
        assertEquals("TRAFFIC", text(R.id.ps_text));
        assertEquals("Jams on A1", text(R.id.rds_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ind_ta).getVisibility());
    }

    @Test
    public void pxTuneSeekAndRds() {
        start("px");
        tuneSeekAndRds();
        // On PX the seek reaches the bridge as the command string ctl_radio_seek=up.
        assertTrue(service.controller.rdsBridge.service.sent.contains("ctl_radio_seek=up"));
    }

    @Test
    public void s32TuneSeekAndRds() {
        start("s32");
        assertNotNull(service.controller.radioManager);
        tuneSeekAndRds();
    }

    @Test
    public void s32HubListenerLeavingDuringAnEventLetsTheNextOneHearIt() {
        start("s32");
        GarroNia.OPEN_BRACE.EventHub<RadioEventHub.EventCode> hub = new GarroNia.OPEN_BRACE.EventHub<>();
        List<Object> heard = new ArrayList<>();
        hub.addListener(new GarroNia.OPEN_BRACE.EventHub.Listener<RadioEventHub.EventCode>() {
            @Override
            public void onEvent(GarroNia.OPEN_BRACE.EventHub.Event<RadioEventHub.EventCode> ev) {
                // The listener removes itself while the event is being delivered; the second
                // listener must still get that same event.
                hub.removeListener(this);
            }
        });
        hub.addListener(ev -> heard.add(ev.what));
        hub.sendWhat(RadioEventHub.EventCode.EVENT_EXIT_MODE);
        settle();
        assertEquals(List.of(RadioEventHub.EventCode.EVENT_EXIT_MODE), heard);
    }

    @Test
    public void twTuneSeekAndRds() {
        start("allwinner");
        tuneSeekAndRds();
        assertEquals(1, service.controller.twUtil.written.get(1025)[0]); // the seek went to the MCU
    }

    @Test
    public void s32AreaFromTheRadioPageChangesTheBandTable() throws java.io.IOException {
        start("s32");
        service.tune(10790);
        java.io.File system = java.nio.file.Files.createTempDirectory("system").toFile(); // the General page looks there
        // mkdir returns true only when it creates the directory, so both must be new.
        assertTrue(new java.io.File(system, "app").mkdir() && new java.io.File(system, "priv-app").mkdir());
        System.setProperty("radio.system.dir", system.getPath());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Index 5 is the page holding the region list.
        settings.viewPager.setCurrentItem(5);
        settle();
        ListPreference area = ((SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.settings_pager + ":5")).findPreference("pref_key_radio_region_id");
        if (area.callChangeListener("6")) area.setValue("6"); // as the list dialog does
        settle();
        // Area 6 gives the band 76.00 to 90.00 MHz.
        assertEquals(7600, service.getBand().minValue);
        assertEquals(9000, service.getBand().maxValue);
        assertEquals("90.00 MHz", text(R.id.freq_text)); // 107.90 brought into the new band, where the head unit plays
        // The head unit's own state follows the new band to 9000.
        assertEquals(9000, service.controller.radioManager.getRadioState().mainFreq.freq);
        if (area.callChangeListener("0")) area.setValue("0"); // the head unit's area back for the other tests
        settle();
    }

    @Test
    public void s32AutoScanFillsTheStationList() {
        start("s32");
        activity.findViewById(R.id.btn_scan).performClick();
        settle();
        List<Integer> freqs = new ArrayList<>();
        for (Station s : service.stations) freqs.add(s.freq);
        // The scan stores both stations in ascending frequency order and, once it ends, returns to
        // the first.
        assertEquals(List.of(9810, 10500), freqs);
        assertFalse(service.scanning);
        assertEquals("98.10 MHz", text(R.id.freq_text));
        assertEquals("ROCK 98", text(R.id.ps_text));
    }

    @Test
    public void twAutoScanPutsEachStationsStrengthInTheStationProvider() {
        start("allwinner");
        activity.findViewById(R.id.btn_scan).performClick();
        settle();
        List<String> rows = new ArrayList<>();
        try (android.database.Cursor c = activity.getContentResolver().query(com.android.fmradio.FmStation.Station.CONTENT_URI,
                new String[] {"frequency", "strength"}, null, null, "_index")) {
            while (c.moveToNext()) rows.add(c.getInt(0) + ":" + c.getInt(1));
        }
        // Each row is frequency:strength, with the strengths 60 and 50 taken from the stations
        // property.
        assertEquals(List.of("9810:60", "10500:50"), rows);
    }

    @Test
    public void twLocSavedOnReachesTheMcuAndSkipsWeakStations() {
        // Written before start so the service reads LOC as on when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("locon", true).commit();
        // WEAK FM at 10110 with strength 15 lies between the other two stations.
        start("allwinner", "9810:60:ROCK 98::11,10110:15:WEAK FM::10,10500:50:TRAFFIC::1:PA");
        service.tune(9810);
        settle();
        assertTrue(((CheckBox) activity.findViewById(R.id.sw_loc)).isChecked());
        // With LOC on, the seek passes the weak 101.10 station and stops at 105.00.
        activity.findViewById(R.id.btn_next).performLongClick();
        settle();
        assertEquals("105.00 MHz", text(R.id.freq_text));
        activity.findViewById(R.id.sw_loc).performClick(); // the toggle reads the MCU's LOC flag
        settle();
        // The toggle turned LOC off in the service as well.
        assertFalse(service.locOn);
    }
}

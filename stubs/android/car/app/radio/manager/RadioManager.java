/*
 * Stand-in for the S32 head unit's vendor radio manager (android.car.app.radio.manager.RadioManager),
 * which the car firmware provides. One radio state (RadioDataV1) that the commands change on the
 * simulated band (fmjni.SimTuner, stations from -Dradio.stations, area 0 until the car service's data
 * side sets the factory area); each change is announced on
 * the app's RadioEventHub as the head unit would: the frequency (EVENT_MAIN_FREQ_CHANGED), the station's
 * RDS (PS, RadioText, PTY, TP/TA, stereo), the band range, the seek state. A seek ends, and each auto
 * search step comes, 100 ms after the app has heard the previous one, so every event is read against
 * its own state.
 */
package android.car.app.radio.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import GarroNia.OPEN_BRACE.RadioListKeys;
import android.car.app.radio.manager.RadioEventHub.EventCode;
import fmjni.FmJni;
import fmjni.SimTuner;

public class RadioManager {
    private static RadioManager instance;
    private final RadioListKeys.RadioDataV1 state = new RadioListKeys.RadioDataV1();
    private final SimTuner tuner = new SimTuner();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int area;

    private List<FmJni.Station> scanFound;
    private int scanPos;

    private final RadioEventHub.RadioEventListener scanPacer = ev -> {
        if (scanFound != null && (ev.what == EventCode.EVENT_SEEK_STATE_CHANGED || ev.what == EventCode.EVENT_SELECT_POS_CHANGED)) {
            handler.postDelayed(this::scanStep, 100L);
        }
    };

    public RadioManager() {
        state.stOn = true;
    }

    public static synchronized RadioManager getInstance(Context context) {
        if (instance == null) instance = new RadioManager();
        return instance;
    }

    public RadioListKeys.RadioDataV1 getRadioState() {
        return state;
    }

    private static void send(EventCode what) {
        RadioEventHub.getInstance().sendWhat(what);
    }

    public void setBandFrequency(int band, int freq) {
        if (state.range.step == 0 || state.range.band != band) range(band);
        tuned(tuner.tune(freq));
    }

    /** The band's range in the current area, announced. */
    private void range(int band) {
        int[] r = tuner.range(band == 2);
        state.range.band = band;
        state.range.freqMin = r[0];
        state.range.freqMax = r[1];
        state.range.step = r[2];
        send(EventCode.EVENT_FREQ_RANGE_CHANGED);
    }

    /** A new factory area (from the car service's data side): its band table, the frequency brought into it, and the area announced. */
    public void setRadioArea(int area) {
        this.area = area;
        tuner.setArea(area);
        range(state.range.band);
        int freq = tuner.freq;
        FmJni.Station s = tuner.tune(freq);
        if (tuner.freq != freq) tuned(s);
        send(EventCode.EVENT_RADIO_AREA_CHANGED);
    }

    /** The new frequency and what the station there sends. */
    private void tuned(FmJni.Station s) {
        state.mainFreq.bandType = tuner.am() ? 2 : 0;
        state.mainFreq.freq = tuner.freq;
        send(EventCode.EVENT_MAIN_FREQ_CHANGED);
        boolean rds = s != null && FmJni.isFm(s.freq);
        state.stSignal = rds && !s.mono && state.stOn;
        send(EventCode.EVENT_FM_FLAG_CHANGED);
        state.tpSignal = rds && s.tp;
        state.taSignal = rds && s.ta;
        send(EventCode.EVENT_RDS_FLAG_CHANGED);
        if (!rds) return;
        state.ptyRecvIndex = s.pty;
        send(EventCode.EVENT_PTY_RECV_INDEX_CHANGED);
        if (!s.ps.isEmpty()) {
            state.psText = s.ps;
            send(EventCode.EVENT_RDS_PS_TEXT_CHANGED);
        }
        if (!s.rt.isEmpty()) RadioEventHub.getInstance().sendWhatWithArg(EventCode.EVENT_RADIO_STATE_RDS_TEXT_CHANGED, s.rt);
    }

    private void seekState(int seekState) {
        state.seekState = seekState;
        send(EventCode.EVENT_SEEK_STATE_CHANGED);
    }

    public void toggleAf() {
        state.afOn = !state.afOn;
        send(EventCode.EVENT_RDS_FLAG_CHANGED);
    }

    public void toggleLoc() {
        state.locOn = !state.locOn;
        tuner.loc = state.locOn;
        send(EventCode.EVENT_FM_FLAG_CHANGED);
    }

    public void toggleSt() {
        state.stOn = !state.stOn;
        if (!state.stOn) state.stSignal = false;
        send(EventCode.EVENT_FM_FLAG_CHANGED);
    }

    public void toggleTa() {
        state.taOn = !state.taOn;
        send(EventCode.EVENT_RDS_FLAG_CHANGED);
    }

    private void seek(boolean up) {
        seekState(1);
        handler.postDelayed(() -> {
            FmJni.Station s = tuner.seek(up);
            if (s != null) tuned(s);
            seekState(0);
        }, 100L);
    }

    public void seekUp() { seek(true); }

    public void seekDown() { seek(false); }

    public void stepUp() { tuned(tuner.step(true)); }

    public void stepDown() { tuned(tuner.step(false)); }

    /**
     * Auto search: each station found becomes the next select position; then the first one plays.
     * A step comes 100 ms after the listeners have heard the previous one.
     */
    public void autoSearch() {
        // The pacer listens last, so it hears each step after the app's listeners.
        RadioEventHub.getInstance().unregister(scanPacer);
        RadioEventHub.getInstance().register(scanPacer);
        scanFound = tuner.scan();
        scanPos = 0;
        state.selectPos = 0;
        seekState(6);
    }

    private void scanStep() {
        if (scanFound == null) return;
        if (scanPos < scanFound.size()) {
            tuner.tune(scanFound.get(scanPos++).freq);
            state.selectPos = scanPos;
            state.mainFreq.freq = tuner.freq;
            send(EventCode.EVENT_MAIN_FREQ_CHANGED);
            send(EventCode.EVENT_SELECT_POS_CHANGED);
        } else {
            List<FmJni.Station> found = scanFound;
            scanFound = null;
            seekState(0);
            if (!found.isEmpty()) tuned(tuner.tune(found.get(0).freq));
        }
    }

    /** The manager tells its seek state again. */
    public void syncSeekState() {
        send(EventCode.EVENT_SEEK_STATE_CHANGED);
    }

    public int getRadioArea() { return area; }
}

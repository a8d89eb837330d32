/*
 * Stand-in for the TW (Allwinner/TS9/T3L) head unit's MCU link android.tw.john.TWUtil, which the vendor
 * firmware provides. It keeps the last value written per register and answers the radio registers as
 * the MCU would on the simulated band (fmjni.SimTuner, stations from -Dradio.stations), by messages to
 * the added handlers for the reports asked for in open() (what = report, arg1/arg2/obj, as
 * GarroNia.OPEN_BRACE.RadioEventHandler reads them). Registers written: 1025 radio (sub 0 auto search,
 * 1 seek 0 up/1 down, 2 step 0 up/1 down, 4 LOC, 5 band 0 FM/2 AM), 1026 frequency, 1028 RDS (sub 0 AF,
 * 1 TA), 265 area; 769, 40448, 40465 radio power and audio channel.
 */
package android.tw.john;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import fmjni.FmJni;
import fmjni.SimTuner;

public class TWUtil {
    public final HashMap<Integer, int[]> written = new HashMap<>();
    private final LinkedHashMap<String, Handler> handlers = new LinkedHashMap<>();
    private final List<Integer> reports = new ArrayList<>();
    private final SimTuner tuner = new SimTuner();
    private boolean af;
    private boolean ta;

    /** Asks for the reports with these ids; 0 means open. */
    public int open(short[] ids) {
        for (short id : ids) reports.add((int) id);
        return 0;
    }

    public void close() {
        reports.clear();
        handlers.clear();
    }

    public void addHandler(String tag, Handler handler) {
        handlers.put(tag, handler);
    }

    public void removeHandler(String tag) {
        handlers.remove(tag);
    }

    public int write(int register, int value) {
        written.put(register, new int[]{value});
        return 0;
    }

    public int write(int register, int sub, int value) {
        written.put(register, new int[]{sub, value});
        switch (register) {
            case 265: tuner.setArea(value); break;
            case 1026: tuned(tuner.tune(value), 0); break;
            case 1028: {
                if (sub == 0) af = value == 1;
                if (sub == 1) ta = value == 1;
                rdsFlags(tuner.station());
                break;
            }
            case 1025: radio(sub, value); break;
            default: break;
        }
        return 0;
    }

    private void radio(int sub, int value) {
        switch (sub) {
            case 0: { // auto search, then the first station found plays
                state(2, tuner.station());
                List<FmJni.Station> found = tuner.scan();
                for (FmJni.Station s : found) report(1026, tuner.tune(s.freq).freq, s.strength, null);
                if (!found.isEmpty()) tuner.tune(found.get(0).freq);
                state(0, null);
                tuned(tuner.station(), 0);
                break;
            }
            case 1: {
                state(1, tuner.station());
                FmJni.Station s = tuner.seek(value == 0);
                if (s != null) tuned(s, 0); else state(0, tuner.station());
                break;
            }
            case 2: tuned(tuner.step(value == 0), 0); break;
            case 4: {
                tuner.loc = value == 1;
                state(0, tuner.station());
                break;
            }
            case 5: tuned(tuner.tune(tuner.range(value == 2)[0]), 0); break;
            default: break;
        }
    }

    private void state(int seekState, FmJni.Station s) {
        int flags = (tuner.loc ? 0x08 : 0) | (s != null && FmJni.isFm(s.freq) && !s.mono ? 0x01 : 0);
        report(1025, seekState, flags, null);
    }

    private void rdsFlags(FmJni.Station s) {
        boolean rds = s != null && FmJni.isFm(s.freq);
        int flags = (af ? 0x40 : 0) | (ta ? 0x20 : 0) | (rds && s.tp ? 0x10 : 0) | (rds && s.ta ? 0x04 : 0);
        report(1028, flags, 0, null);
    }

    /** The new frequency and what the station there sends. */
    private void tuned(FmJni.Station s, int strength) {
        report(1026, tuner.freq, strength, null);
        state(0, s);
        rdsFlags(s);
        if (s == null || !FmJni.isFm(s.freq)) return;
        report(1029, s.pty, 0, null);
        if (!s.ps.isEmpty()) report(1030, 0, 0, s.ps);
        if (!s.rt.isEmpty()) report(1031, 0, 0, s.rt);
    }

    private void report(int what, int arg1, int arg2, Object obj) {
        if (!reports.contains(what)) return;
        for (Handler h : handlers.values()) h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }
}

/*
 * Stand-in helper: the simulated band that the PX, S32 and TW head-unit stand-ins (com.px.car.PxCarService,
 * android.car.app.radio.manager.RadioManager, android.tw.john.TWUtil) tune. It hears the same stations as
 * the FYT tuner stand-in (FmJni.parse of -Dradio.stations, read when the head unit's link is made) and
 * answers with FmJni's area tables and seek search. Seek and scan find a station whose strength reaches
 * the sensitivity: 10, or 20 with LOC on.
 */
package fmjni;

import java.util.ArrayList;
import java.util.List;

public final class SimTuner {
    public final List<FmJni.Station> stations = FmJni.parse(System.getProperty("radio.stations", ""));
    public int[] area = FmJni.AREAS[0];
    public int freq = area[1];
    public boolean loc;

    /** Area 0..8 (the region setting); another value keeps the area. */
    public void setArea(int index) {
        if (index >= 0 && index < FmJni.AREAS.length) area = FmJni.AREAS[index];
    }

    public boolean am() {
        return !FmJni.isFm(freq);
    }

    /** FM or AM limits and step of the area: {low, high, step}. */
    public int[] range(boolean am) {
        return am ? new int[]{area[4], area[3], area[5]} : new int[]{area[1], area[0], area[2]};
    }

    /** Tunes f, kept inside its band; returns the station heard there, or null. */
    public FmJni.Station tune(int f) {
        int[] r = range(!FmJni.isFm(f));
        freq = Math.max(r[0], Math.min(r[1], f));
        return station();
    }

    public FmJni.Station station() {
        return FmJni.at(stations, freq);
    }

    /** One step up or down, kept inside the band. */
    public FmJni.Station step(boolean up) {
        return tune(freq + (up ? 1 : -1) * range(am())[2]);
    }

    /** The next station in a direction (wrapping round the band), tuned; null leaves the frequency. */
    public FmJni.Station seek(boolean up) {
        FmJni.Station s = FmJni.next(stations, area, freq, up, am(), loc ? 20 : 10, false, -1);
        if (s != null) freq = s.freq;
        return s;
    }

    /** Every station of the current band that reaches the sensitivity, low to high. */
    public List<FmJni.Station> scan() {
        List<FmJni.Station> found = new ArrayList<>();
        for (FmJni.Station s : stations) {
            int[] r = range(am());
            if (FmJni.isFm(s.freq) != !am() || s.freq < r[0] || s.freq > r[1] || s.strength < (loc ? 20 : 10)) continue;
            found.add(s);
        }
        found.sort((a, b) -> a.freq - b.freq);
        return found;
    }
}

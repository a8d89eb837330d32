/*
 * Stand-in for the FYT head unit's tuner chip and its native library libfmjni, which
 * com.android.fmradio.FmNative's native methods reach on the device. It simulates a band whose
 * stations come from the system property radio.stations (README "The tuner stand-in"):
 *   -Dradio.stations="8750:40:NEWS FM:Latest news:1:PA,10110:25:ROCK:Rock all day:5,999:30:AM ONE::0"
 * One station per comma: frequency (FM in 1/100 MHz, 8750 = 87.50 MHz; AM in kHz) : strength
 * (0..100) : PS name : RadioText : PTY code (0..31) : flags (P = traffic programme, A = traffic
 * announcement now, M = mono). Empty fields are allowed; PS and RadioText cannot hold ',' or ':'.
 * Like the native library it calls back FmService.Rdscallback when RDS data of a station arrives.
 */
package fmjni;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.fmradio.FmNative;
import com.android.fmradio.FmService;
import com.android.fmradio.Runnable_RdsHandle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FmJni {

    /** One station the simulated antenna hears. */
    public static final class Station {
        public int freq;
        public int strength;
        public String ps = "";
        public String rt = "";
        public int pty;
        public boolean tp;
        public boolean ta;
        public boolean mono;
    }

    // Area tables the chip answers for setradioarea 1..9:
    // FM high, low, step, AM high, low, step, OIRT high, low, step.
    public static final int[][] AREAS = {
            {10800, 8750, 10, 1725, 522, 5, 7400, 6500, 3},
            {10800, 8750, 5, 1725, 522, 9, 7400, 6500, 3},
            {7400, 6500, 3, 1620, 522, 9, 7400, 6500, 3},
            {10800, 6500, 3, 1620, 522, 9, 7400, 6500, 3},
            {10800, 8750, 10, 1710, 530, 10, 7400, 6500, 3},
            {10790, 8750, 20, 1710, 530, 10, 7400, 6500, 3},
            {9000, 7600, 10, 1620, 522, 9, 7400, 6500, 3},
            {10800, 8750, 10, 1710, 522, 9, 7400, 6500, 3},
            {10800, 7600, 10, 1620, 522, 9, 7400, 6500, 3},
    };

    public static List<Station> stations = new ArrayList<>();
    public static boolean open;
    public static volatile boolean powered;
    public static boolean muted;
    public static volatile boolean stopRequested;
    public static boolean forceMono;
    public static volatile int freq;
    public static int[] area = AREAS[0];
    public static int rdsOn = 1;
    public static int taConfig;
    public static int afConfig;
    public static int ptyConfig;

    private FmJni() {
    }

    /** Stations parsed from the radio.stations property. */
    public static List<Station> parse(String spec) {
        List<Station> list = new ArrayList<>();
        if (spec == null) return list;
        for (String item : spec.split(",")) {
            if (item.trim().isEmpty()) continue;
            String[] f = Arrays.copyOf(item.split(":", -1), 6);
            Station s = new Station();
            s.freq = Integer.parseInt(f[0].trim());
            s.strength = f[1] == null || f[1].trim().isEmpty() ? 50 : Integer.parseInt(f[1].trim());
            s.ps = f[2] == null ? "" : f[2];
            s.rt = f[3] == null ? "" : f[3];
            s.pty = f[4] == null || f[4].trim().isEmpty() ? 0 : Integer.parseInt(f[4].trim());
            String flags = f[5] == null ? "" : f[5];
            s.tp = flags.contains("P");
            s.ta = flags.contains("A");
            s.mono = flags.contains("M");
            list.add(s);
        }
        return list;
    }

    /** The library load: the antenna hears what the property lists at this moment. */
    public static void loadLibrary(String name) {
        stations = parse(System.getProperty("radio.stations", ""));
    }

    /** FM in 1/100 MHz or AM in kHz, from either MHz (below 200) or those units. */
    static int units(float f) {
        return f < 200 ? Math.round(f * 100) : Math.round(f);
    }

    public static boolean isFm(int f) {
        return f > 5000;
    }

    static Station at(int f) {
        return at(stations, f);
    }

    /** The station of a list on frequency f, or null (also used by the other head units' stand-ins). */
    public static Station at(List<Station> list, int f) {
        for (Station s : list) if (s.freq == f) return s;
        return null;
    }

    static boolean inBand(int f, boolean am) {
        return inBand(area, f, am);
    }

    static boolean inBand(int[] area, int f, boolean am) {
        return am ? !isFm(f) && f >= area[4] && f <= area[3] : isFm(f) && f >= area[1] && f <= area[0];
    }

    public static synchronized boolean openDev() {
        stations = parse(System.getProperty("radio.stations", ""));
        open = true;
        return true;
    }

    public static synchronized boolean closeDev() {
        open = false;
        powered = false;
        return true;
    }

    public static synchronized boolean powerUp(float frequency) {
        if (!open) return false;
        powered = true;
        tuneTo(units(frequency));
        return true;
    }

    public static synchronized boolean powerDown(int type) {
        powered = false;
        return true;
    }

    public static synchronized boolean tune(float frequency) {
        if (!powered) return false;
        tuneTo(units(frequency));
        return true;
    }

    public static synchronized int setMute(boolean mute) {
        muted = mute;
        return 0;
    }

    public static boolean stopScan() {
        stopRequested = true;
        return true;
    }

    private static void tuneTo(int f) {
        freq = f;
        new Handler(Looper.getMainLooper()).post(() -> rds(f)); // the groups come once the chip has decoded them
    }

    /** RDS groups of the station on f: TP state, TA flag (PTY codes 36/35), PTY, PS and RadioText; none once powered down or tuned away. */
    private static void rds(int f) {
        Station s = at(f);
        if (s == null || rdsOn != 1 || !isFm(f) || !powered || freq != f) return;
        FmService.Rdscallback(Runnable_RdsHandle.RDS_CMD_NOTIFY_TP_STATE, s.tp ? 1 : 0, 0, 0);
        FmService.Rdscallback(Runnable_RdsHandle.RDS_CMD_NOTIFY_PTY_TYPE, s.ta ? 36 : 35, 0, 0);
        FmService.Rdscallback(Runnable_RdsHandle.RDS_CMD_NOTIFY_PTY_TYPE, s.pty, 0, 0);
        if (!s.ps.isEmpty()) FmService.Rdscallback(Runnable_RdsHandle.RDS_CMD_NOTIFY_PSNAME, 0, 0, 0);
        if (!s.rt.isEmpty()) FmService.Rdscallback(Runnable_RdsHandle.RDS_CMD_NOTIFY_TEXT, 0, 0, 0);
    }

    /** Next station after start in the direction whose strength passes the sensitivity. */
    private static Station next(int start, boolean up, boolean am, int sensitivity, boolean tpOnly, int pty) {
        return next(stations, area, start, up, am, sensitivity, tpOnly, pty);
    }

    /** The same search over a station list and area table (also used by the other head units' stand-ins). */
    public static Station next(List<Station> list, int[] area, int start, boolean up, boolean am, int sensitivity, boolean tpOnly, int pty) {
        Station best = null;
        Station wrap = null;
        for (Station s : list) {
            if (!inBand(area, s.freq, am) || s.strength < sensitivity) continue;
            if (tpOnly && !s.tp) continue;
            if (pty >= 0 && s.pty != pty) continue;
            boolean ahead = up ? s.freq > start : s.freq < start;
            if (ahead && (best == null || (up ? s.freq < best.freq : s.freq > best.freq))) best = s;
            if (!ahead && s.freq != start && (wrap == null || (up ? s.freq < wrap.freq : s.freq > wrap.freq))) wrap = s;
        }
        return best != null ? best : wrap;
    }

    private static float[] result(Station s) {
        return new float[]{isFm(s.freq) ? s.freq / 100.0f : s.freq, s.strength};
    }

    /** Time the chip takes for one step of a seek. */
    static final long SEEK_STEP_MS = 10;

    /** The command channel FmService uses; in and out are Bundles. 0 means done, -1 failed. */
    public static int fmsyu_jni(int cmd, Object para1, Object para2) {
        return cmd == FmNative.FMJNI_CMD_6_SEEK ? seek((Bundle) para1, (Bundle) para2) : command(cmd, para1, para2);
    }

    /**
     * Seek (FMJNI_CMD_6_SEEK) as a chip does it: step by step (wrapping round the band) to the next station that
     * passes the sensitivity, outside the lock so that stopScan is heard; a stop ends it on the frequency
     * reached. "freqrssi" is {MHz or kHz, strength}, or {-1, 0} when nothing is found.
     */
    private static int seek(Bundle in, Bundle out) {
        if (!powered) return -1;
        stopRequested = false;
        boolean am = in.getInt("isuseam", 0) == 1;
        boolean up = in.getInt("isup") == 1;
        int start = units(in.getFloat("startfreq"));
        Station s = next(start, up, am, in.getInt("sensitivity", 0), false, -1);
        if (s == null) {
            out.putFloatArray("freqrssi", new float[]{-1, 0});
            return 0;
        }
        int low = am ? area[4] : area[1], high = am ? area[3] : area[0], step = am ? area[5] : area[2];
        boolean wraps = up ? s.freq <= start : s.freq >= start;
        int f = start;
        while (f != s.freq) {
            try {
                Thread.sleep(SEEK_STEP_MS);
            } catch (InterruptedException e) {
                stopRequested = true;
            }
            if (stopRequested) {
                out.putFloatArray("freqrssi", new float[]{isFm(f) ? f / 100.0f : f, 0});
                return 0;
            }
            f += up ? step : -step;
            if (up ? f > high : f < low) {
                f = up ? low : high;
                wraps = false;
            } else if (!wraps && (up ? f > s.freq : f < s.freq)) {
                f = s.freq;
            }
            freq = f;
        }
        out.putFloatArray("freqrssi", result(s));
        return 0;
    }

    private static synchronized int command(int cmd, Object para1, Object para2) {
        Bundle in = para1 instanceof Bundle ? (Bundle) para1 : new Bundle();
        Bundle out = para2 instanceof Bundle ? (Bundle) para2 : new Bundle();
        boolean am = in.getInt("isuseam", 0) == 1;
        int sensitivity = in.getInt("sensitivity", 0);
        Station cur = powered ? at(freq) : null; // a powered-down chip hears no station and sends no RDS
        switch (cmd) {
            case FmNative.FMJNI_CMD_1_AUTOSCAN: { // auto scan from param0 (FM in 1/10 MHz)
                if (!powered) return -1;
                stopRequested = false;
                int lowest = in.getInt("param0") * (am ? 1 : 10);
                List<Station> found = new ArrayList<>();
                for (Station s : stations) {
                    if (stopRequested) return -1;
                    if (inBand(s.freq, am) && s.freq >= lowest && s.strength >= sensitivity) found.add(s);
                }
                found.sort((a, b) -> a.freq - b.freq);
                short[] f = new short[found.size()];
                short[] r = new short[found.size()];
                for (int i = 0; i < f.length; i++) {
                    f[i] = (short) (am ? found.get(i).freq : found.get(i).freq / 10);
                    r[i] = (short) found.get(i).strength;
                }
                out.putShortArray("param0", f);
                out.putShortArray("param1", r);
                return 0;
            }
            case FmNative.FMJNI_CMD_9_GETMONOSTERO:
                out.putInt("monostero", powered && cur != null && !cur.mono && !forceMono ? 1 : 0);
                return 0;
            case FmNative.FMJNI_CMD_10_SETMONOSTERO:
                forceMono = in.getInt("forcemono") == 1;
                out.putInt("forcemono", forceMono ? 1 : 0);
                return 0;
            case FmNative.FMJNI_CMD_19_GET_STMN_STATUS:
                out.putInt("isforcemono", forceMono ? 1 : 0);
                return 0;
            case FmNative.FMJNI_CMD_20_SETGET_AREA: { // area: band ranges and default stations
                int a = in.getInt("setradioarea");
                if (a < 1 || a > AREAS.length) return -1;
                area = AREAS[a - 1];
                int[] defaults = new int[30];
                for (int i = 0; i < 30; i++) defaults[i] = i < 18 ? area[1] : area[4];
                out.putIntArray("radiorangs", area.clone());
                out.putIntArray("defaultband", defaults);
                return 0;
            }
            case FmNative.FMJNI_CMD_21_RDSONOFF:
                rdsOn = in.getInt("rdsonoff");
                return 0;
            case FmNative.FMJNI_CMD_22_GETRDSONOFF:
                out.putInt("rdsonoff", rdsOn);
                return 0;
            case FmNative.FMJNI_CMD_23_RDSTACONFIG:
                taConfig = in.getInt("configdata");
                FmService.Rdscallback(Runnable_RdsHandle.RDS_CMD_NOTIFY_TA_CONFIG, taConfig, 0, 0);
                return 0;
            case FmNative.FMJNI_CMD_24_RDSAFCONFIG:
                afConfig = in.getInt("configdata");
                if (afConfig == 1) FmService.Rdscallback(Runnable_RdsHandle.RDS_CMD_NOTIFY_AF_CONFIG, 1, 0, 0);
                return 0;
            case FmNative.FMJNI_CMD_25_RDSPTYCONFIG:
                ptyConfig = in.getInt("configdata");
                return 0;
            case FmNative.FMJNI_CMD_26_GETRDSCONFIG:
                out.putInt("TAconfig", taConfig);
                out.putInt("AFconfig", afConfig);
                out.putInt("PTYconfig", ptyConfig);
                return 0;
            case FmNative.FMJNI_CMD_27_GETRDSSTATE:
                out.putInt("TPstate", cur != null && cur.tp ? 1 : 0);
                out.putInt("TAstate", cur != null && cur.ta ? 1 : 0);
                out.putInt("PTYstate", cur != null ? cur.pty : 0);
                return 0;
            case FmNative.FMJNI_CMD_28_RDSTASEEK:
            case FmNative.FMJNI_CMD_29_RDSPTYSEEK: { // TA seek (next traffic programme), PTY seek
                if (!powered) return -1;
                int start = units(in.getFloat("startfreq"));
                Station s = next(start, true, am, sensitivity, cmd == FmNative.FMJNI_CMD_28_RDSTASEEK, cmd == FmNative.FMJNI_CMD_29_RDSPTYSEEK ? ptyConfig : -1);
                if (s != null) {
                    freq = s.freq;
                    out.putFloatArray("freqrssi", result(s));
                }
                return 0;
            }
            case FmNative.FMJNI_CMD_30_RDSGETPS:
                if (cur == null || cur.ps.isEmpty()) return -1;
                out.putByteArray("PSname", String.format("%-8.8s", cur.ps).getBytes(StandardCharsets.US_ASCII));
                return 0;
            case FmNative.FMJNI_CMD_31_RDSGETTEXT:
                if (cur == null) return -1;
                out.putInt("TextSize", cur.rt.length());
                out.putByteArray("Text", cur.rt.getBytes(StandardCharsets.US_ASCII));
                return 0;
            case FmNative.FMJNI_CMD_32_RDSGETFREQPS: {
                Station s = at(in.getInt("freq"));
                if (s == null) return -1;
                out.putByteArray("FreqPSname", s.ps.getBytes(StandardCharsets.US_ASCII));
                return 0;
            }
            default:
                return -1;
        }
    }
}

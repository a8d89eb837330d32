/*
 * Stand-in for the PX head unit's car service (the "av_*" / "ctl_radio_*" command channel that
 * RdsBridge talks to), which the vendor firmware provides. It answers the radio commands as the head
 * unit would on the simulated band (fmjni.SimTuner, stations from -Dradio.stations): tune, step, seek
 * and auto seek report "freq" (Hz) and the station's RDS ("psn", "rt", "pty", "tp", "ta", "stereo") to
 * the registered callback under the category "Radio". Queries "key=" answer the value last set, the
 * head unit's configuration (cfg_radio_area=0, cfg_rds=1) or the audio source ("av_channel=").
 */
package com.px.car;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fmjni.FmJni;
import fmjni.SimTuner;

public class PxCarService {
    /** What the car service calls back with: a category ("Radio", "KeyDown", "CarEvent") and its data. */
    public interface Callback {
        void onEvent(String category, Bundle data);
    }

    public final ArrayList<String> sent = new ArrayList<>();
    private final HashMap<String, String> values = new HashMap<>();
    private final SimTuner tuner = new SimTuner();
    public Callback callback;

    public PxCarService() {
        values.put("cfg_radio_area=", "0");
        values.put("cfg_rds=", "1");
    }

    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    public void sendCommand(String command) {
        sent.add(command);
        int eq = command.indexOf('=');
        if (eq <= 0) return;
        String key = command.substring(0, eq);
        String value = command.substring(eq + 1);
        values.put(key + "=", value);
        switch (key) {
            case "av_channel_enter": values.put("av_channel=", value); break;
            case "av_channel_exit": if (value.equals(values.get("av_channel="))) values.remove("av_channel="); break;
            case "ctl_radio_loc": tuner.loc = "1".equals(value); break;
            case "ctl_radio_frequency": {
                // FM in kHz (98100), AM in kHz (999)
                int f = Integer.parseInt(value);
                tuned(tuner.tune(f >= 30000 ? f / 10 : f));
                break;
            }
            case "ctl_radio_tune": tuned(tuner.step("up".equals(value))); break;
            case "ctl_radio_seek": {
                if ("auto".equals(value)) {
                    report("seek_start_auto", 0);
                    List<FmJni.Station> found = tuner.scan();
                    for (FmJni.Station s : found) {
                        tuner.tune(s.freq);
                        report("freq", hz(s.freq));
                        report("seek_found_auto", s.strength);
                    }
                    report("seek_end_auto", 0);
                    if (!found.isEmpty()) tuned(tuner.tune(found.get(0).freq));
                } else {
                    report("seek_start", 0);
                    FmJni.Station s = tuner.seek("up".equals(value));
                    if (s != null) {
                        tuned(s);
                        report("seek_found", s.strength);
                    }
                    report("seek_end", 0);
                }
                break;
            }
            default: break;
        }
    }

    /** The value for a "key=" query, or null. */
    public String queryCommand(String key) {
        return values.get(key);
    }

    private static int hz(int f) {
        return FmJni.isFm(f) ? f * 10000 : f * 1000;
    }

    /** The new frequency and what the station there sends. */
    private void tuned(FmJni.Station s) {
        report("freq", hz(tuner.freq));
        report("stereo", s != null && !s.mono && FmJni.isFm(s.freq) ? 1 : 0);
        report("tp", s != null && s.tp ? 1 : 0);
        report("ta", s != null && s.ta ? 1 : 0);
        if (s == null || !FmJni.isFm(s.freq)) return;
        report("pty", s.pty);
        if (!s.ps.isEmpty()) report("psn", s.ps.getBytes(StandardCharsets.ISO_8859_1));
        if (!s.rt.isEmpty()) report("rt", s.rt.getBytes(StandardCharsets.ISO_8859_1));
    }

    private void report(String type, Object value) {
        if (callback == null) return;
        Bundle data = new Bundle();
        data.putString("type", type);
        if (value instanceof byte[]) data.putByteArray("value", (byte[]) value);
        else if (type.startsWith("seek_found")) data.putInt("strength", (Integer) value);
        else data.putInt("value", (Integer) value);
        callback.onEvent("Radio", data);
    }
}

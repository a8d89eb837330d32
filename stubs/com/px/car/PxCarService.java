/*
 * Stand-in for the PX head unit's car service (the "av_*" / "ctl_radio_*" command channel that
 * RdsBridge talks to), which the vendor firmware provides. Smallest form FmRadioController needs: it
 * keeps the commands sent and answers queries from them. The PX platform is filled in by a later
 * issue.
 */
package com.px.car;

import java.util.ArrayList;
import java.util.HashMap;

public class PxCarService {
    public final ArrayList<String> sent = new ArrayList<>();
    private final HashMap<String, String> values = new HashMap<>();
    public Object callback;

    public void registerCallback(Object callback) {
        this.callback = callback;
    }

    public void sendCommand(String command) {
        sent.add(command);
        int eq = command.indexOf('=');
        if (eq > 0) values.put(command.substring(0, eq + 1), command.substring(eq + 1));
    }

    /** The value last set for a "key=" query, or null. */
    public String queryCommand(String key) {
        return values.get(key);
    }
}

package com.priritro.radio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The radio service, holding only what the station logos (LogoManager, LogosPreferenceFragment)
 * call; the service issue's RadioService, a superset, replaces this file.
 */
public class RadioService extends Service {
    /** Head-unit platform and region flags, set once at start. */
    public static boolean isUSA, isPX, isS32, isFYT7862, isAllwinner, isTS9;

    public final Stations stations = new Stations();
    public boolean searchingFlag;
    public boolean getlogobyname;
    public String SID_IMAGE = "";
    public String RDS_PTY = "";
    public int pty_id;
    public int freq;

    public int getFreq() {
        return freq;
    }

    /** Puts the changed station back at its place in the list (a new one is appended). */
    public void updateStation(int pos, Station data, String name) {
        if (pos < stations.size()) stations.set(pos, data);
        else stations.add(data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

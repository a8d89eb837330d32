package com.android.fmradio;

/** One station found by a scan: station in FmUtils units, strength as the tuner reports it. */
public class FmChannel {
    public int station;
    public int strength;
}

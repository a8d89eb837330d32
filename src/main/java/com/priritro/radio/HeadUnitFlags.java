package com.priritro.radio;

import android.content.Context;
import android.provider.Settings;

/**
 * Which head unit the app runs on, detected once when the class loads. The unit's platform name
 * comes from the system property {@code radio.headunit} (the device stand-in's setting here: FYT,
 * DUDU, MTC, MALAYSK, TW, TW2, TW3, S32, QF01, NWD, ZA001; several may be given, comma-separated).
 * The field names are those the intro reads.
 */
public final class HeadUnitFlags {
    /** FYT platform. */
    public static boolean D;
    /** DUDU unit (FYT based): its own intro text, no FYT radio-remover slide. */
    public static boolean a;
    /** Another FYT-based unit without the FYT radio-remover slide; no platform name sets it here. */
    public static boolean b;
    /** MTC platform. */
    public static boolean F;
    /** Malaysk firmware on an MTC unit. */
    public static boolean E;
    /** TW platform, its three variants. */
    public static boolean c_2, d_2, e;
    /** S32 platform (car service radio). */
    public static boolean G;
    /** QF01 platform. */
    public static boolean z;
    /** NWD platform (its AppConfig.xml lists the apps allowed to run). */
    public static boolean A;
    /** ZA001 platform. */
    public static boolean H;

    static {
        detect(System.getProperty("radio.headunit", ""));
    }

    private HeadUnitFlags() {
    }

    /** Sets the flags from the unit's platform names; flags of names not given are cleared. */
    public static void detect(String platforms) {
        D = a = b = F = E = c_2 = d_2 = e = G = z = A = H = false;
        for (String name : platforms.toUpperCase().split(",")) {
            switch (name.trim()) {
                case "DUDU": a = true; // FYT based
                case "FYT": D = true; break;
                case "MALAYSK": E = true; // MTC based
                case "MTC": F = true; break;
                case "TW": c_2 = true; break;
                case "TW2": d_2 = true; break;
                case "TW3": e = true; break;
                case "S32": G = true; break;
                case "QF01": z = true; break;
                case "NWD": A = true; break;
                case "ZA001": H = true; break;
                default: break;
            }
        }
    }

    /** Whether the unit's system setting {@code name} is switched on (1). */
    public static boolean isSettingOn(Context context, String name) {
        return Settings.System.getInt(context.getContentResolver(), name, 0) == 1;
    }
}

package com.priritro.radio;

import android.content.Context;
import android.provider.Settings;

/**
 * Which head unit the app runs on, detected once when the class loads. The unit's platform name
 * comes from the system property {@code radio.headunit} (the device stand-in's setting here: FYT,
 * DUDU, MTC, MALAYSK, TW, TW2, TW3, S32, QF01, NWD, ZA001; several may be given, comma-separated).
 * The intro reads the flags.
 */
public final class HeadUnitFlags {
    /** FYT platform. */
    public static boolean isFyt;
    /** DUDU unit (FYT based): its own intro text, no FYT radio-remover slide. */
    public static boolean isDudu;
    /** Another FYT-based unit without the FYT radio-remover slide; no platform name sets it here. */
    public static boolean isOtherFytBased;
    /** MTC platform. */
    public static boolean isMtc;
    /** Malaysk firmware on an MTC unit. */
    public static boolean isMalaysk;
    /** TW platform, its three variants. */
    public static boolean isTw, isTw2, isTw3;
    /** S32 platform (car service radio). */
    public static boolean isS32;
    /** QF01 platform. */
    public static boolean isQf01;
    /** NWD platform (its AppConfig.xml lists the apps allowed to run). */
    public static boolean isNwd;
    /** ZA001 platform. */
    public static boolean isZa001;

    static {
        detect(System.getProperty("radio.headunit", ""));
    }

    private HeadUnitFlags() {
    }

    /** Sets the flags from the unit's platform names; flags of names not given are cleared. */
    public static void detect(String platforms) {
        isFyt = isDudu = isOtherFytBased = isMtc = isMalaysk = isTw = isTw2 = isTw3 = isS32 = isQf01 = isNwd = isZa001 = false;
        for (String name : platforms.toUpperCase().split(",")) {
            switch (name.trim()) {
                case "DUDU": isDudu = true; // FYT based
                case "FYT": isFyt = true; break;
                case "MALAYSK": isMalaysk = true; // MTC based
                case "MTC": isMtc = true; break;
                case "TW": isTw = true; break;
                case "TW2": isTw2 = true; break;
                case "TW3": isTw3 = true; break;
                case "S32": isS32 = true; break;
                case "QF01": isQf01 = true; break;
                case "NWD": isNwd = true; break;
                case "ZA001": isZa001 = true; break;
                default: break;
            }
        }
    }

    /** Whether the unit's system setting {@code name} is switched on (1). */
    public static boolean isSettingOn(Context context, String name) {
        return Settings.System.getInt(context.getContentResolver(), name, 0) == 1;
    }
}

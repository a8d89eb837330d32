package GarroNia.OPEN_BRACE;

import java.util.Locale;

/** Frequency text. */
public final class Formatters {
    private Formatters() {
    }

    /** 10170 with "MHz" gives "101.70"; a KHz value is shown as it is. */
    public static String formatFrequency(int freq, String unit) {
        if ("MHz".equals(unit)) return String.format(Locale.US, "%d.%02d", freq / 100, freq % 100);
        return String.valueOf(freq);
    }
}

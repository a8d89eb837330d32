package GarroNia.OPEN_BRACE;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Frequency and RDS text formatting. Band code 2 is AM (kHz); other codes are FM (MHz). */
public final class Formatters {
    private Formatters() {
    }

    /** RDS text bytes outside region 0 (Latin characters, one byte each). */
    public static String decodeRdsText(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Name of the band (station list) for a band code. */
    public static String formatFreq(int bandCode) {
        return bandCode == 2 ? "AM" : "FM";
    }

    public static String bandUnits(int bandCode) {
        return bandCode == 2 ? "KHz" : "MHz";
    }

    /** 9810 in MHz gives "98.10"; 999 in KHz gives "999". */
    public static String formatFrequency(int freq, String units) {
        if ("KHz".equals(units)) return String.valueOf(freq);
        return String.format(Locale.US, "%.2f", freq / 100.0);
    }
}

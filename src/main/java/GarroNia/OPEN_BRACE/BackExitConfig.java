/*
 * Defines NONE as zero; class loading also reads a boolean system property whose result is
 * discarded.
 */
package GarroNia.OPEN_BRACE;

import android.os.SystemProperties;

public final class BackExitConfig {
    public static final int NONE;

    static {
        NONE = 0;
        SystemProperties.getBoolean("persist.car.back_exit_src", false);
    }
}

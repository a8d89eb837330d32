package GarroNia.OPEN_BRACE;

import android.os.Handler;
import android.os.Looper;

/** Process-wide handles of the module link. */
public final class AppGlobals {
    public static StatusPoller statusPoller;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private AppGlobals() {
    }
}

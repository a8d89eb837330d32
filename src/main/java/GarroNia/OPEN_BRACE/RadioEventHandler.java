package GarroNia.OPEN_BRACE;

import android.os.Handler;
import android.os.Looper;

/** TW platform event handler of a controller. Smallest form; filled in with the TW platform. */
public final class RadioEventHandler extends Handler {
    public final FmRadioController controller;

    public RadioEventHandler(FmRadioController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }
}

package GarroNia.OPEN_BRACE;

import com.priritro.radio.RadioActivity;

/** Refreshes the main screen a moment after a long-press seek (3 down, 4 up) has started. */
public final class RadioActivityTask implements Runnable {
    public final RadioActivity activity;
    public final int kind;

    public RadioActivityTask(RadioActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.showRadioState();
    }
}

package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;

/** Shared dialog button listeners. */
public final class DialogClickListeners {
    /** Placeholder for a button whose own listener is set once the dialog shows. */
    public static final DialogInterface.OnClickListener POSITIVE = (dialog, which) -> { };

    private DialogClickListeners() {
    }
}

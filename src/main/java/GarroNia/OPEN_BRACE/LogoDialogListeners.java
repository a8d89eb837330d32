package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;

/** Shared listeners of the logo dialogs. */
public final class LogoDialogListeners {
    private LogoDialogListeners() {
    }

    /** A chooser cancelled by Back or an outside touch lets the next station open one. */
    public static final DialogInterface.OnCancelListener alertListener = dialog -> LogoManager.dialogShowing = false;

    /** The logo preview holds nothing to release when it closes. */
    public static final DialogInterface.OnDismissListener dismissListener = dialog -> { };
}

package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;

/** Chooser Cancel: the station keeps its logo and the next station may open a chooser. */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final LogoManager manager;
    public final int mode;

    public CancelListener(LogoManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogoManager.dialogShowing = false;
        dialog.dismiss();
    }
}

package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;

/** Chooser Cancel: the station keeps its logo and the next station may open a chooser. */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final LogoManager manager;

    public CancelListener(LogoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogoManager.dialogShowing = false;
        dialog.dismiss();
    }
}

package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;

/** Cancel buttons of the background dialogs: they close the dialog and keep the saved choice. */
public final class BackgroundDialogListeners {
    public static final DialogInterface.OnClickListener CANCEL_LISTENER = (dialog, which) -> dialog.dismiss();
    public static final DialogInterface.OnClickListener CANCEL_WALLPAPER_LISTENER = (dialog, which) -> dialog.dismiss();

    private BackgroundDialogListeners() {
    }
}

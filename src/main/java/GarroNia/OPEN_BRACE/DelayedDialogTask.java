package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;

import com.priritro.radio.RadioActivity;

/**
 * Runs once the file chooser that replaced a menu dialog has attached: puts the chooser
 * "restore_station_list" into the given mode (3 open) and closes the menu dialog if still up.
 */
public final class DelayedDialogTask implements Runnable {
    public final RadioActivity activity;
    public final DialogInterface dialog;
    public final int mode;

    public DelayedDialogTask(RadioActivity activity, DialogInterface dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void run() {
        Object chooser = activity.getFragmentManager().findFragmentByTag("restore_station_list");
        if (chooser instanceof FileChooserDialog) ((FileChooserDialog) chooser).mode = mode;
        dialog.dismiss();
    }
}

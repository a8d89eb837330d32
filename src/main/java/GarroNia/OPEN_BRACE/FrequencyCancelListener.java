package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;

/** Cancel of the frequency entry dialog: closes it, nothing is added. */
public final class FrequencyCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

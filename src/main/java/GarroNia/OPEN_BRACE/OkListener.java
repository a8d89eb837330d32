/*
 * Runs on the logo chooser's OK: clears the dialog flag, stores the picked Uri as the station's
 * image string, asks the radio to update the station at pos, then closes the dialog.
 */
package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;
import android.net.Uri;

import com.priritro.radio.Station;

/** Chooser OK: sets the picked logo on the station and updates it in the service. */
public final class OkListener implements DialogInterface.OnClickListener {
    public final LogoManager manager;
    public final Station data;
    public final Uri[] selectedLogo;
    public final int pos;
    public final String name;

    public OkListener(LogoManager manager, Station data, Uri[] selectedLogo, int pos, String name) {
        this.manager = manager;
        this.data = data;
        this.selectedLogo = selectedLogo;
        this.pos = pos;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogoManager.dialogShowing = false;
        // String.valueOf turns an unset slot into the text "null" instead of failing.
        data.imguri = String.valueOf(selectedLogo[0]);
        manager.radio.updateStation(pos, data, name);
        dialog.dismiss();
    }
}

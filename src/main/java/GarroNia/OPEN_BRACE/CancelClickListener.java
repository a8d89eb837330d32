/*
 * A button listener that dismisses the held DialogFragment rather than the DialogInterface it is
 * passed, so the fragment is removed along with its dialog.
 */
package GarroNia.OPEN_BRACE;

import android.app.DialogFragment;
import android.content.DialogInterface;

/** A dialog's Cancel button: closes the dialog fragment. */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final DialogFragment fragment;

    public CancelClickListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}

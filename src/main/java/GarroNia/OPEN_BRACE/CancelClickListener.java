package GarroNia.OPEN_BRACE;

import android.app.DialogFragment;
import android.content.DialogInterface;

/** A dialog's Cancel button: closes the dialog fragment. */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final DialogFragment fragment;
    public final int kind;

    public CancelClickListener(DialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}

package GarroNia.OPEN_BRACE;

import android.app.DialogFragment;
import android.widget.TextView;

/** The logo file-name dialog: the logo's address, the name field and the station code. */
public class FileNameDialog extends DialogFragment {
    public String fileUrl;
    public TextView nameText;
    public String fileCode;
}

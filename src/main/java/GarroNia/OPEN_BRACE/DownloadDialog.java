package GarroNia.OPEN_BRACE;

import android.app.DialogFragment;
import android.webkit.WebView;

/** The logo download dialog: the page the file is downloaded from. */
public class DownloadDialog extends DialogFragment {
    public WebView source;
}

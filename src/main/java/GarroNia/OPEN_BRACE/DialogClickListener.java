/*
 * One click listener that performs one of three dialog actions, chosen by actionId, and casts
 * owner and target to the types that action needs. Action 0 fills a FileNameDialog's name, and
 * sometimes its fileCode, from the file name in its URL, depending on the radio region preference.
 * Action 1 removes the entered frequency from a CoverArtHolder's history and refreshes its adapter
 * and selector. Any other id shows the file name guessed from a DownloadDialog's source URL. If
 * owner or target is of the wrong type, a ClassCastException is thrown at click time.
 */
package GarroNia.OPEN_BRACE;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priritro.radio.RadioService;

import java.util.Objects;

public final class DialogClickListener implements View.OnClickListener {

    /** Selects which dialog action this listener performs. */
    public final int actionId;

    /** Dialog fragment providing context for the action. */
    public final DialogFragment owner;

    /** Backing model or state object. */
    public final Object target;

    public DialogClickListener(final DialogFragment fragment,
                        final Object dialog,
                        final int actionId) {
        this.actionId = actionId;
        owner = fragment;
        target = dialog;
    }

    @Override
    public void onClick(final View view) {
        switch (actionId) {
            case 0: {
                FileNameDialog nvDialog = (FileNameDialog) owner;
                SharedPreferences prefs = (SharedPreferences) target;
                Objects.requireNonNull(nvDialog);

                // The region defaults to "0" when unset; the split-name form below is used only
                // for region "4" when RadioService.isPX and for region "2" otherwise.
                String region = prefs.getString("pref_key_radio_region_id", "0");
                if (!"".equals(nvDialog.fileUrl)) {
                    if (nvDialog.fileUrl != null) {
                        // guessFileName derives a file name from the URL and its extension, and
                        // stripExtension then drops that extension.
                        String asset_name = URLUtil.guessFileName(nvDialog.fileUrl, null, MimeTypeMap.getFileExtensionFromUrl(nvDialog.fileUrl));
                        asset_name = FileChooserDialog.stripExtension(asset_name);
                        // Everything from the last underscore on is cut, so "a_b_c_d" becomes
                        // "a_b_c".
                        int pos = asset_name.lastIndexOf("_");
                        if (pos > -1) {
                            asset_name = asset_name.substring(0, pos);
                        }
                        final String[] split_names = asset_name.split("_");
                        // At least three parts are needed: for "a_b_c", nameText becomes "c" and
                        // fileCode "b"; otherwise the whole trimmed name is shown.
                        if ((RadioService.isPX && "4".equals(region) || !RadioService.isPX && "2".equals(region)) && split_names.length > 2) {
                            nvDialog.nameText.setText(split_names[2]);
                            nvDialog.fileCode = split_names[1];
                        } else {
                            nvDialog.nameText.setText(asset_name);
                        }
                    }
                }
                break;
            }
            case 1: {
                CoverArtHolder coverArtHolder = (CoverArtHolder) owner;
                ArrayAdapter arrayAdapter = (ArrayAdapter) target;
                if (coverArtHolder.frequencyHistory[1].intValue() > 0) {
                    // parseInt throws NumberFormatException if the text is not an integer.
                    int selected = Integer.parseInt(coverArtHolder.valueText.getText().toString());
                    int i = 0;
                    // The scan runs to the end of the array, so hit ends as the last index holding
                    // the value.
                    int hit = -1;
                    while (true) {
                        Integer[] numArr = coverArtHolder.frequencyHistory;
                        if (i < numArr.length) {
                            if (numArr[i].intValue() == selected) {
                                hit = i;
                            }
                            i++;
                        } else {
                            // A frequency that is not in the list removes nothing.
                            if (hit < 0) break;
                            // Shifts the later entries down over the hit, so [5,7,9,11] with hit 1
                            // becomes [5,9,11,-9] once the last slot is reset below.
                            System.arraycopy(numArr, hit + 1, numArr, hit, (numArr.length - 1) - hit);
                            coverArtHolder.frequencyHistory[coverArtHolder.frequencyHistory.length - 1] = -9;
                            arrayAdapter.notifyDataSetChanged();
                            coverArtHolder.selector.setSelection(0);
                            break;
                        }
                    }
                }
                // This runs whether or not anything was removed, so the field shows the first
                // history entry afterwards.
                coverArtHolder.valueText.setText(String.valueOf(coverArtHolder.frequencyHistory[0]));
                break;
            }
            default: {
                DownloadDialog downloadDialog = (DownloadDialog) owner;
                TextView fileNameView = (TextView) target;

                // The view is updated only for a non-null URL and is left unchanged otherwise.
                String url = downloadDialog.source.getUrl();
                if (url != null) {
                    String asset_name = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
                    fileNameView.setText(asset_name);
                }
                break;
            }
        }
    }

}

/*
 * Stores one target object and a type code and acts as several listeners, each method casting the
 * target to the type it needs. A long click forwards to a drag handle's click; a preference change
 * is treated as a radio area change when type is 4 and as an RDS switch toggle otherwise;
 * onCommitContent wraps content committed by an input method and offers it to the target view;
 * scanPngEntry asks the media scanner to index an unzipped PNG. Calling a method whose cast does
 * not match the target raises ClassCastException.
 */
package GarroNia.OPEN_BRACE;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.tw.john.TWUtil;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import com.android.fmradio.FmService;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.priritro.radio.RadioService;
import com.priritro.radio.SettingsActivity;

import java.io.File;
import java.util.zip.ZipEntry;

public final class ListenerAdapter implements Tag, View.OnLongClickListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Read only by onPreferenceChange: 4 picks the area branch and every other value the switch
     * branch.
     */
    public final int type;
    public final Object target;

    public ListenerAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returns performClick's result, so the long click counts as handled when a click listener
        // ran.
        return ((BottomSheetDragHandleView) target).performClick();
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (type) {
            case 4: {
                SettingsFragment fragment = (SettingsFragment) target;
                // On these platforms the new area index goes out through TWUtil with 265 and 0 as
                // the first two arguments; newValue must parse as an int or NumberFormatException
                // is thrown.
                if (RadioService.isAllwinner || RadioService.isTS9) {
                    TWUtil twUtil = fragment.twUtil;
                    if (twUtil != null) {
                        twUtil.write(265, 0,
                                Integer.parseInt(newValue.toString()));
                    }
                }
                // The static change flags are set on every platform, even when no write happened
                // above.
                SettingsActivity.areaChanged = true;
                if (RadioService.isFYT7862) {
                    SettingsActivity.fytAreaChanged = true;
                    SettingsActivity.fytAreaReload = true;
                }
                // S32 devices send the area as a set-value request with type 2 and arg_flag 1; the
                // cast assumes the data manager's connection is a DataService.Connection.
                if (RadioService.isS32 && fragment.service != null) {
                    DataManager dataManager = fragment.service.mDataManager;
                    int area = Integer.parseInt(newValue.toString());
                    Bundle bundle = new Bundle();
                    bundle.putInt("value", area);
                    bundle.putInt("type", 2);
                    bundle.putString("key", "data.factory.radio_area");
                    bundle.putInt("arg_flag", 1);
                    ((DataService.Connection) dataManager.connection).service
                            .sendRequest("request.dm.set_value", bundle);
                }
                // Returning true lets the preference store the new value.
                return true;
            }
            default: {
                TwoStatePreference switchPreference = (SwitchPreference) target;
                if (RadioService.isFYT7862) {
                    // The change listener runs before the new value is stored, so isChecked gives
                    // the old state: a checked switch being turned off sends 0, an unchecked one
                    // sends 1; newValue is not read.
                    if (switchPreference.isChecked()) {
                        FmService.setRdsOnOff(0);
                    } else {
                        FmService.setRdsOnOff(1);
                    }
                    return true;
                }
                return true;
            }
        }
    }

    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags,
                                         Bundle opts) {
        View view = (View) target;
        // Flag 1 asks for read permission on the committed content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & 1) != 0) {
            try {
                // If the permission request throws, the content is refused by returning false.
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo2 = (InputContentInfo) inputContentInfo.unwrap();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // Copies opts so the caller's Bundle is not changed by the put below.
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO",
                    inputContentInfo2);
        }
        ClipData clip = new ClipData(inputContentInfo.getDescription(),
                new ClipData.Item(inputContentInfo.getContentUri()));
        // Source 2 is ContentInfoCompat.SOURCE_INPUT_METHOD.
        ContentInfoCompat.Builder permissionFlags = new ContentInfoCompat.Builder(clip, 2);
        permissionFlags.setLinkUri(inputContentInfo.getLinkUri());
        permissionFlags.setExtras(opts);
        // performReceiveContent returns the part the view did not consume, so true means the view
        // took all of it.
        return ViewCompat.performReceiveContent(view, permissionFlags.build()) == null;
    }

    public final void scanPngEntry(ZipEntry ze) {
        SettingsActivity activity = (SettingsActivity) target;
        // The suffix check is case-sensitive, so ".PNG" entries are skipped.
        if (ze.getName().endsWith(".png")) {
            System.out.println(new StringBuilder("Found ").append(ze.getName()).toString());
            // The file path is the activity's unzipDir joined with the entry name, so the entry
            // must already be extracted there.
            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(activity.unzipDir + "/" + ze.getName()))));
        }
    }
}

/*
 * Runs one of two extraction steps on a SettingsActivity, picked by mode, sharing state through
 * that activity's fields. Mode 0 works out a path to show the user, walks the entries of the last
 * unpacked archive with a FileCallback, then updates the button, status and detail texts. Any
 * other mode unpacks archivePath into extractDir, records it as lastArchivePath and schedules
 * extractFinishedRunnable three seconds later. Mode 0 reads lastArchivePath, which in this file
 * only the other branch sets.
 */
package GarroNia.OPEN_BRACE;

import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.priritro.radio.R;
import com.priritro.radio.SettingsActivity;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.util.HashSet;

public final class ExtractRunnable implements Runnable {
    public final SettingsActivity settingsActivity;
    public final int mode;

    public ExtractRunnable(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.settingsActivity = settingsActivity;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                SettingsActivity settingsActivity = this.settingsActivity;
                settingsActivity.downloadUrl = settingsActivity.downloadSource.getDownloadUrl();
                String str = settingsActivity.downloadUrl;
                // Both the file name and the extension are guessed from the URL alone, so no
                // network request is made here.
                String guessFileName = URLUtil.guessFileName(str, null, MimeTypeMap.getFileExtensionFromUrl(str));
                String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(settingsActivity.downloadUrl);
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append(settingsActivity.extractDir);
                sb.append("/");
                // For a URL ending in "logos.zip", the extension is "zip", so the name becomes
                // "logos" and the path becomes extractDir + "/logos"; replace removes every ".zip"
                // in the name, not just the suffix.
                sb.append(guessFileName.replace("." + fileExtensionFromUrl, ""));
                String shownPath = sb.toString();
                // Below Android 11 (API 30), the legacy directory is used and the shown path comes
                // from archivePath without its extension. Newer versions keep the path built above
                // from the original extractDir.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    settingsActivity.extractDir = settingsActivity.legacyExtractDir;
                    shownPath = settingsActivity.archivePath.replace("." + fileExtensionFromUrl, "");
                }
                try {
                    ZipUtil.iterate(new File(settingsActivity.lastArchivePath), new FileCallback(settingsActivity, 3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settingsActivity.showMessage(settingsActivity.getString(R.string.extracted) + "/" + shownPath);
                settingsActivity.extractButton.setText(settingsActivity.getString(R.string.extract_logos));
                settingsActivity.statusText.setText(settingsActivity.getString(R.string.extracted_one));
                settingsActivity.detailText.setText("");
                return;
            default:
                SettingsActivity settingsActivity2 = this.settingsActivity;
                settingsActivity2.extractButton.setText(settingsActivity2.getString(R.string.extracting));
                // This has to run before the unpack so that older Android versions unpack into the
                // legacy directory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    settingsActivity2.extractDir = settingsActivity2.legacyExtractDir;
                }
                try {
                    ZipUtil.unpack(new File(settingsActivity2.archivePath), new File(settingsActivity2.extractDir), new FileCallback(new HashSet(), 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                settingsActivity2.lastArchivePath = settingsActivity2.archivePath;
                settingsActivity2.handler.postDelayed(settingsActivity2.extractFinishedRunnable, 3000L);
                return;
        }
    }
}

/*
 * Serves as both change and click listener for the logo-pack preferences, with mode choosing the
 * click action. A change of the nation preference enables the download button only for a non-empty
 * value. A click downloads the chosen pack through DownloadManager into the app's external files
 * folder, hands that archive to SettingsActivity for extraction into a RadioLOGOS folder in shared
 * storage, or removes the downloads. Each click action derives the archive's file name from the
 * download URL built by LogoSettings.
 */
package GarroNia.OPEN_BRACE;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.preference.Preference;

import com.priritro.radio.SettingsActivity;

import java.io.File;

/**
 * The logo-pack buttons of LogosPreferenceFragment: 0 nation chosen, 1 download, 2 extract into
 * the RadioLOGOS folder LogoManager reads, 3 clean the downloads away.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final LogosPreferenceFragment fragment;
    public final int mode;

    public PreferenceClickListener(LogosPreferenceFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // String.valueOf turns a null value into "null", which counts as a chosen nation.
        String nation = String.valueOf(newValue);
        fragment.downloadPref.setEnabled(!"".equals(nation));
        fragment.downloadPref.setSummary(nation);
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = fragment.requireContext();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = fragment.settings.getDownloadUrl();
        // Computed before the switch, so download, extract and clean all use the same archive path
        // under RadioLOGOS in the app's external files directory.
        String name = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
        File archive = new File(context.getExternalFilesDir(null), "RadioLOGOS/" + name);
        switch (mode) {
            case 1: {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(name);
                request.setDestinationInExternalFilesDir(context, null, "RadioLOGOS/" + name);
                downloadManager.enqueue(request);
                // All three buttons are disabled once the download is queued, so none can start
                // another action on the pack meanwhile.
                fragment.downloadPref.setEnabled(false);
                fragment.extractPref.setEnabled(false);
                fragment.cleanPref.setEnabled(false);
                return true;
            }
            case 2: {
                // From API 30 (VERSION_CODES.R) the target is the shared Pictures folder; earlier
                // levels use the root of external storage.
                String userPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
                File logoDir = new File(userPath + "/RadioLOGOS");
                // ExtractRunnable unpacks it and reports on the settings screen (a missing or
                // broken archive is printed).
                ((SettingsActivity) fragment.requireActivity()).extractLogos(archive.getPath(), logoDir.getPath());
                return true;
            }
            // Any mode other than 1 and 2 ends up here, including 0.
            default: {
                // The query has no filter, so every download it returns is removed, not only the
                // logo pack; try-with-resources closes the cursor.
                try (Cursor cursor = downloadManager.query(new DownloadManager.Query())) {
                    while (cursor.moveToNext()) {
                        downloadManager.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    }
                }
                // A missing archive only makes delete return false.
                archive.delete();
                fragment.extractPref.setEnabled(false);
                fragment.cleanPref.setEnabled(false);
                // Download is offered again only when a pack is chosen, since getDownloadUrl
                // returns "" otherwise.
                fragment.downloadPref.setEnabled(!"".equals(url));
                return true;
            }
        }
    }
}

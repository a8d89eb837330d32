/*
 * Builds the logo-settings screen from an XML preference resource, then enables or disables its
 * actions based on the system DownloadManager and on files under the app's external files
 * directory. onCreatePreferences runs first, inside super.onCreate, and assigns the preference
 * fields. onCreate then reads those fields to set the download state and attach listeners. The
 * stored region id, together with the RadioService hardware flags, picks which nation list the
 * nation preference offers and the selectedNation label. LogoSettings supplies the download URL
 * and the SharedPreferences read here.
 */
package GarroNia.OPEN_BRACE;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;

import java.io.File;

public class LogosPreferenceFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_MODE = 0;

    /**
     * Created in onCreatePreferences; its preferences field is the store the region id is read
     * from.
     */
    public LogoSettings settings = null;
    public Preference downloadPref;
    public Preference extractPref;
    /**
     * Set to the app's external files directory; the downloaded archive is looked for in its
     * RadioLOGOS subfolder.
     */
    public File logoDirectory;
    public ListPreference nationPref;
    public String selectedLogoName = "";
    /**
     * Stays "Europe" when no region branch in onCreatePreferences replaces it.
     */
    public String selectedNation = "Europe";
    public Preference cleanPref;

    /**
     * nationPref and downloadPref must already be set by onCreatePreferences, or these calls throw
     * NullPointerException. Download stays enabled only while a nation value is chosen.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(requireContext(), R.xml.preference_logos, true);
        // getEntry is null when no value is stored or the stored value is not among the entry
        // values set in onCreatePreferences, and either case disables download.
        CharSequence chosenLogoName = this.nationPref.getEntry();
        // Runs after onCreatePreferences, so this replaces the enabled state that the URL and
        // DownloadManager checks gave downloadPref there.
        this.downloadPref.setEnabled(!"".equals(chosenLogoName) && chosenLogoName != null);
        // The four PreferenceClickListener instances differ only in the index 0–3, which is what
        // separates the nation change from the download, extract and clean clicks; the nation
        // preference gets both a click and a change listener.
        this.nationPref.setOnPreferenceClickListener(new NationChangeListener(this));
        this.nationPref.setOnPreferenceChangeListener(new PreferenceClickListener(this, 0));
        this.downloadPref.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
        this.extractPref.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));
        this.cleanPref.setOnPreferenceClickListener(new PreferenceClickListener(this, 3));
    }

    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded before findPreference below can return the download, extract,
        // clean and nation preferences.
        addPreferencesFromResource(R.xml.preference_logos);
        this.settings = new LogoSettings(requireContext());
        // Walks the whole screen once, so list and text preferences show their current value as
        // summary.
        applyPreferenceFactory(getPreferenceScreen());
        Context context = requireContext();
        String remoteUrl = this.settings.getDownloadUrl();
        this.downloadPref = findPreference("download");
        this.extractPref = findPreference("extract");
        this.cleanPref = findPreference("clean");
        // An empty download URL disables download; the DownloadManager check below and onCreate
        // may change this again.
        this.downloadPref.setEnabled(!"".equals(remoteUrl));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(31);
        Cursor cursor = downloadManager.query(query);
        boolean pendingExtract = false;
        // Only the first row of the query result is examined. A pending, running or paused
        // download disables all three actions; a successful one enables download and clean and
        // allows extraction.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("status");
            int status = cursor.getInt(columnIndex);
            if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED) {
                this.downloadPref.setEnabled(false);
                this.extractPref.setEnabled(false);
                this.cleanPref.setEnabled(false);
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                this.downloadPref.setEnabled(true);
                this.cleanPref.setEnabled(true);
                pendingExtract = true;
            }
        }
        // Closed before the file checks, since only the first row's status is needed.
        cursor.close();
        // The name comes from the URL alone, e.g. a URL ending in /logos.zip gives "logos.zip". It
        // is shown as the download summary and is the file looked for under RadioLOGOS.
        String extractedName = URLUtil.guessFileName(remoteUrl, null, MimeTypeMap.getFileExtensionFromUrl(remoteUrl));
        String logoPath = context.getExternalFilesDir(null).getPath();
        this.logoDirectory = new File(logoPath);
        if (this.logoDirectory.isDirectory()) {
            this.downloadPref.setSummary(extractedName);
            String[] children = this.logoDirectory.list();
            // list() returns null on an I/O error, and that case is treated like an empty
            // directory: nothing to extract.
            if (children == null || children.length <= 0) {
                this.extractPref.setEnabled(false);
            } else {
                File file = new File(this.logoDirectory + "/RadioLOGOS/" + extractedName);
                // Extraction is offered only when the archive file is present and the first
                // DownloadManager row reported success; a file without a successful download
                // record stays disabled.
                if (file.exists() && pendingExtract) {
                    this.extractPref.setTitle(getString(R.string.extract_logos_title));
                    this.extractPref.setSummary(extractedName);
                    this.extractPref.setEnabled(true);
                } else {
                    this.extractPref.setEnabled(false);
                }
            }
        } else {
            this.extractPref.setEnabled(false);
        }
        // Looked up after the download checks; onCreate depends on this being non-null.
        this.nationPref = findPreference("pref_key_radio_logo_nation");
        // Without a stored region the default is "0", as everywhere.
        String regionId = this.settings.preferences.getString("pref_key_radio_region_id", "0");

        // The region checks are separate ifs, not else-ifs, so a later match replaces the entries
        // and selectedNation of an earlier one. For example, region "0" on an FYT7862 unit first
        // selects the Russia, China & Australia list here, then the switch below turns it into USA
        // & Canada.
        if ("0".equals(regionId)) {
            this.selectedNation = "Russia, China & Australia";
            this.nationPref.setEntries(R.array.pref_radio_logo_australia_nation_names);
            this.nationPref.setEntryValues(R.array.pref_radio_logo_australia_nation_values);
        }

        // The same nation maps to a different region id per hardware flag: USA & Canada is "4" on
        // PX but "2" on Allwinner, TS9 and S32.
        if ((RadioService.isPX && "4".equals(regionId))
                || (RadioService.isAllwinner && "2".equals(regionId))
                || (RadioService.isTS9 && "2".equals(regionId))
                || (RadioService.isS32 && "2".equals(regionId))) {
            this.selectedNation = "USA & Canada";
            this.nationPref.setEntries(R.array.pref_radio_logo_usa_nation_names);
            this.nationPref.setEntryValues(R.array.pref_radio_logo_usa_nation_values);
        }

        if ((RadioService.isPX && "6".equals(regionId))
                || (RadioService.isAllwinner && "8".equals(regionId))
                || (RadioService.isTS9 && "8".equals(regionId))
                || (RadioService.isS32 && "8".equals(regionId))) {
            this.selectedNation = "Japan";
            this.nationPref.setEntries(R.array.pref_radio_logo_japan_nation_names);
            this.nationPref.setEntryValues(R.array.pref_radio_logo_japan_nation_values);
        }

        if ((RadioService.isPX && "5".equals(regionId))
                || (RadioService.isAllwinner && "4".equals(regionId))
                || (RadioService.isTS9 && "4".equals(regionId))
                || (RadioService.isS32 && "6".equals(regionId))) {
            this.selectedNation = "Central & SouthAmerica";
            this.nationPref.setEntries(R.array.pref_radio_logo_sudamerica_nation_names);
            this.nationPref.setEntryValues(R.array.pref_radio_logo_sudamerica_nation_values);
        }

        if ((RadioService.isPX && "7".equals(regionId))
                || (RadioService.isAllwinner && "3".equals(regionId))
                || (RadioService.isTS9 && "3".equals(regionId))
                || (RadioService.isS32 && "4".equals(regionId))) {
            this.selectedNation = "Australia";
            this.nationPref.setEntries(R.array.pref_radio_logo_australia_nation_names);
            this.nationPref.setEntryValues(R.array.pref_radio_logo_australia_nation_values);
        }

        // For FYT7862 units this switch has the final word for ids "0" to "4"; case "2" keeps the
        // entries from the XML.
        if (RadioService.isFYT7862) {
            switch (regionId) {
                case "0":
                    this.selectedNation = "USA & Canada";
                    this.nationPref.setEntries(R.array.pref_radio_logo_usa_nation_names);
                    this.nationPref.setEntryValues(R.array.pref_radio_logo_usa_nation_values);
                    break;
                case "1":
                    this.selectedNation = "Central & SouthAmerica";
                    this.nationPref.setEntries(R.array.pref_radio_logo_sudamerica_nation_names);
                    this.nationPref.setEntryValues(R.array.pref_radio_logo_sudamerica_nation_values);
                    break;
                case "2":
                    this.selectedNation = "Europe";
                    break;
                case "3":
                    this.selectedNation = "Russia, China & Australia";
                    this.nationPref.setEntries(R.array.pref_radio_logo_australia_nation_names);
                    this.nationPref.setEntryValues(R.array.pref_radio_logo_australia_nation_values);
                    break;
                case "4":
                    this.selectedNation = "Japan";
                    this.nationPref.setEntries(R.array.pref_radio_logo_japan_nation_names);
                    this.nationPref.setEntryValues(R.array.pref_radio_logo_japan_nation_values);
                    break;
                default:
                    // Any other id returns here, so an FYT7862 unit with such an id also skips the
                    // USA titles below.
                    return;
            }
        }
        // For USA units only the titles change; the nation entries stay as chosen above.
        if (RadioService.isUSA) {
            this.nationPref.setTitle(R.string.pref_title_usa_logos_state);
            this.downloadPref.setTitle(R.string.download_button_title_usa);
        }
    }

    /**
     * Recurses through every PreferenceGroup so nested categories are covered; preferences of
     * other types keep whatever summary they already have.
     */
    public final void applyPreferenceFactory(Preference pref) {
        if (pref instanceof PreferenceGroup) {
            PreferenceGroup categories = (PreferenceGroup) pref;
            for (int i = 0; i < categories.getPreferenceCount(); i++) {
                applyPreferenceFactory(categories.getPreference(i));
            }
        } else if ((pref instanceof ListPreference) && pref != findPreference("download")) {
            pref.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        } else if (pref instanceof EditTextPreference) {
            pref.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
        }
    }
}

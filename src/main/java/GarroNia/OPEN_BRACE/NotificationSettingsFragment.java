/*
 * Builds the notification and station-info toast settings screen from one preference XML resource.
 * onCreate first writes that XML's default values into the shared preferences. onCreatePreferences
 * then inflates the same XML, gives list and text-entry preferences a summary that shows their
 * current value, and attaches a shared change listener from UiPreferenceListeners to each known
 * key. The fragment keeps no state of its own beyond the preference tree.
 */
package GarroNia.OPEN_BRACE;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.priritro.radio.R;

public class NotificationSettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    public static final int DEFAULT_SUMMARY;

    static {
        DEFAULT_SUMMARY = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With readAgain set to true, the defaults are read on every creation, but the library
        // only fills keys that have no stored value yet, so values the user already chose are
        // kept.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preference_notifications, true);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every key looked up below must exist in this XML with the type its variable takes. A missing
        // key or a different type throws while the screen is built.
        addPreferencesFromResource(R.xml.preference_notifications);
        Preference propertyPreference;

        // Runs before any listener is attached and walks the whole inflated tree, including nested
        // categories.
        setSummaryProviders(getPreferenceScreen());

        SwitchPreference switchPreference = findPreference("pref_key_ui_display_station_info_toasts");
        switchPreference.setOnPreferenceChangeListener(UiPreferenceListeners.displayStationInfoToastsListener);

        ListPreference listPreference = findPreference("pref_key_ui_station_info_toasts_position");
        listPreference.setOnPreferenceChangeListener(UiPreferenceListeners.stationInfoToastsPositionListener);

        listPreference = findPreference("pref_key_ui_station_info_toasts_duration");
        listPreference.setOnPreferenceChangeListener(UiPreferenceListeners.stationInfoToastsDurationListener);

        // Held as a plain Preference because only the listener is set here, so the widget type
        // declared in the XML for this key does not matter.
        propertyPreference = findPreference("pref_key_ui_station_info_toasts_transparency");
        propertyPreference.setOnPreferenceChangeListener(UiPreferenceListeners.stationInfoToastsTransparencyListener);

        switchPreference = findPreference("pref_key_ui_enable_metadata_notification");
        switchPreference.setOnPreferenceChangeListener(UiPreferenceListeners.enableMetadataNotificationListener);

        switchPreference = findPreference("pref_key_ui_enable_black_logo_bg");
        switchPreference.setOnPreferenceChangeListener(UiPreferenceListeners.enableBlackLogoBgListener);

        // These three keys use the pref_title_ prefix rather than pref_key_ and must match the XML
        // exactly.
        listPreference = findPreference("pref_title_ui_metadata_field1");
        listPreference.setOnPreferenceChangeListener(UiPreferenceListeners.metadataField1Listener);

        listPreference = findPreference("pref_title_ui_metadata_field2");
        listPreference.setOnPreferenceChangeListener(UiPreferenceListeners.metadataField2Listener);

        listPreference = findPreference("pref_title_ui_metadata_field3");
        listPreference.setOnPreferenceChangeListener(UiPreferenceListeners.metadataField3Listener);
    }

    /**
     * Recurses depth-first through groups and gives each leaf a summary that mirrors its value: a
     * ListPreference shows its selected entry and an EditTextPreference shows the entered text.
     * Groups themselves get no provider.
     */
    public final void setSummaryProviders(Preference preference) {
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) preference;

            for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
                setSummaryProviders(preferenceGroup.getPreference(i));
            }
        }
        else {
            Preference.SummaryProvider instance = null;

            if (preference instanceof ListPreference) {
                instance = ListPreference.SimpleSummaryProvider.getInstance();
            }
            else if (!(preference instanceof EditTextPreference)) {
                // Other leaf types, such as switches and seek bars, keep whatever summary the XML
                // gives them.
                return;
            }
            else {
                instance = EditTextPreference.SimpleSummaryProvider.getInstance();
            }

            preference.setSummaryProvider(instance);
        }
    }
}

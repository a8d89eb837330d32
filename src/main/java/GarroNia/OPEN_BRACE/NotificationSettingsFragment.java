package GarroNia.OPEN_BRACE;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.priritro.radio.R;

/**
 * Notification settings screen that wires each preference from preference_notifications to its
 * listener in UiPreferenceListeners.
 */
public class NotificationSettingsFragment extends androidx.preference.b {
    public static final int DEFAULT_SUMMARY;

    static {
        DEFAULT_SUMMARY = 0;
    }

    @Override
    public final void I(Bundle bundle) {
        super.I(bundle);
        androidx.preference.e.e(k(), R.xml.preference_notifications, true);
    }

    @Override
    public final void q0() {
        // Every key looked up below must exist in this XML with the type it is cast to. A missing
        // key or a different type throws while the screen is built.
        p0(R.xml.preference_notifications);
        Preference propertyPreference;

        setSummaryProviders(Z.h);

        SwitchPreference switchPreference = (SwitchPreference) f("pref_key_ui_display_station_info_toasts");
        switchPreference.h = UiPreferenceListeners.displayStationInfoToastsListener;

        ListPreference listPreference = (ListPreference) f("pref_key_ui_station_info_toasts_position");
        listPreference.h = UiPreferenceListeners.stationInfoToastsPositionListener;

        listPreference = (ListPreference) f("pref_key_ui_station_info_toasts_duration");
        listPreference.h = UiPreferenceListeners.stationInfoToastsDurationListener;

        propertyPreference = (SeekBarPreference) f("pref_key_ui_station_info_toasts_transparency");
        propertyPreference.h = UiPreferenceListeners.stationInfoToastsTransparencyListener;

        switchPreference = (SwitchPreference) f("pref_key_ui_enable_metadata_notification");
        switchPreference.h = UiPreferenceListeners.enableMetadataNotificationListener;

        switchPreference = (SwitchPreference) f("pref_key_ui_enable_black_logo_bg");
        switchPreference.h = UiPreferenceListeners.enableBlackLogoBgListener;

        listPreference = (ListPreference) f("pref_title_ui_metadata_field1");
        listPreference.h = UiPreferenceListeners.metadataField1Listener;

        listPreference = (ListPreference) f("pref_title_ui_metadata_field2");
        listPreference.h = UiPreferenceListeners.metadataField2Listener;

        listPreference = (ListPreference) f("pref_title_ui_metadata_field3");
        listPreference.h = UiPreferenceListeners.metadataField3Listener;
    }

    /**
     * Walks groups recursively. List and edit-text preferences get their library's summary
     * provider instance, and other leaf types are left unchanged.
     */
    public final void setSummaryProviders(Preference preference) {
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) preference;

            for (int i = 0; i < preferenceGroup.O(); i++) {
                setSummaryProviders(preferenceGroup.N(i));
            }
        }
        else {
            Preference.g instance = null;

            if (preference instanceof ListPreference) {
                instance = ListPreference.b.b();
            }
            else if (!(preference instanceof EditTextPreference)) {
                return;
            }
            else {
                instance = EditTextPreference.b.b();
            }

            preference.E(instance);
        }
    }
}

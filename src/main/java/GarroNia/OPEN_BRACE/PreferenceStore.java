package GarroNia.OPEN_BRACE;

import android.content.Context;

import com.priritro.radio.RadioSharedPreferences;

/**
 * The app's preferences and station-list store under the name the screens use; the notification settings (page "Notify", preference_notifications) as RadioNotificationUpdater
 * reads them: metadata on/off, black logo background, and what each of the three metadata fields
 * shows ("1" first line, "2" second line, "3" PTY; anything else leaves the field empty).
 */
public class PreferenceStore extends RadioSharedPreferences {
    public PreferenceStore(Context context) {
        super(context);
    }

    public boolean isMetadataEnabled() {
        return preferences.getBoolean("pref_key_ui_enable_metadata_notification", true);
    }

    public boolean useDarkBackground() {
        return preferences.getBoolean("pref_key_ui_enable_black_logo_bg", false);
    }

    /** RDS text on the second line (the RDS switch of the radio settings). */
    public boolean isRdsEnabled() {
        return preferences.getBoolean("pref_key_radio_use_liverds", false);
    }

    /** Station name and PS text instead of name/frequency and RadioText. */
    public boolean useStationName() {
        return preferences.getBoolean("pref_key_ui_metadata_use_station_name", false);
    }

    public String getLine1Mode() {
        return preferences.getString("pref_title_ui_metadata_field1", "1");
    }

    public String getLine2Mode() {
        return preferences.getString("pref_title_ui_metadata_field2", "2");
    }

    public String getLine3Mode() {
        return preferences.getString("pref_title_ui_metadata_field3", "3");
    }
}

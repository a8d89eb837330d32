/*
 * Handles a change of a list preference on the general page, branching on mode; every change is
 * accepted by returning true.
 */
package GarroNia.OPEN_BRACE;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.priritro.radio.R;

/**
 * General page. Mode 0: the equalizer shortcut shows the chosen app and its package. Mode 1: the
 * language is applied ({@link GeneralSettingsFragment#applyLanguage}).
 */
public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final GeneralSettingsFragment fragment;
    public final ListPreference preference;
    public final int mode;

    public PreferenceChangeListener(GeneralSettingsFragment fragment, ListPreference preference, int mode) {
        this.fragment = fragment;
        this.preference = preference;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        if (mode == 1) {
            GeneralSettingsFragment.applyLanguage(fragment, preference, newValue);
            return true;
        }
        // The new value is looked up among the list's values to get its label; a value not in the
        // list gives -1 and an empty label.
        int index = preference.findIndexOfValue((String) newValue);
        CharSequence entry = index >= 0 ? preference.getEntries()[index] : "";
        // Summary is the launch_app text, the label, four spaces and the raw value in parentheses:
        // label Eq with value a.b gives "<launch_app>Eq    (a.b)".
        preference.setSummary(fragment.getString(R.string.launch_app) + entry + "    (" + newValue + ")");
        return true;
    }
}

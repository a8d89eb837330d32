/*
 * Turns the chosen button-type codes into a readable title by swapping each digit for its label
 * from options, then flags the settings as changed.
 */
package GarroNia.OPEN_BRACE;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import com.priritro.radio.R;
import com.priritro.radio.SettingsActivity;

import java.util.Set;

/** Shows the chosen button types ("1" rounded, "2" coloured, "3" border) by their labels. */
public final class ButtonTypeChangeListener implements Preference.OnPreferenceChangeListener {
    public final CharSequence[] options;
    public final MultiSelectListPreference preference;

    public ButtonTypeChangeListener(CharSequence[] options, MultiSelectListPreference preference) {
        this.options = options;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // options must hold at least three labels. For a set of "1" and "3", toString gives a
        // string such as "[1, 3]", the brackets are stripped, and each digit becomes its label.
        String summary = ((Set<?>) newValue).toString().replaceAll("\\[|\\]", "").replaceAll("1", String.valueOf(options[0])).replaceAll("2", String.valueOf(options[1])).replaceAll("3", String.valueOf(options[2]));
        // An empty set prints as "[]", which leaves "" and so falls back to the standard button
        // title.
        if ("".equals(summary)) {
            preference.setTitle(R.string.standard_button);
        } else {
            preference.setTitle(summary);
        }
        SettingsActivity.settingsChanged = Boolean.TRUE;
        // Returning true lets the preference store the new set.
        return true;
    }
}

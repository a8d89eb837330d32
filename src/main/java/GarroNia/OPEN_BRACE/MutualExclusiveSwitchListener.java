package GarroNia.OPEN_BRACE;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.priritro.radio.SettingsActivity;

/** List view and grid view switches: turning one on turns the other off, and the other way round. */
public final class MutualExclusiveSwitchListener implements Preference.OnPreferenceChangeListener {
    public final SwitchPreference own;
    public final SwitchPreference other;

    public MutualExclusiveSwitchListener(SwitchPreference own, SwitchPreference other) {
        this.own = own;
        this.other = other;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        other.setChecked(!(Boolean) newValue);
        SettingsActivity.settingsChanged = Boolean.TRUE;
        return true;
    }
}

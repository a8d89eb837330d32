package GarroNia.OPEN_BRACE;

import androidx.preference.Preference;

/** Opening the nation list: its dialog is titled with the region whose packs it lists. */
public final class NationChangeListener implements Preference.OnPreferenceClickListener {
    public final LogosPreferenceFragment fragment;

    public NationChangeListener(LogosPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.nationPref.setDialogTitle(fragment.selectedNation);
        return false;
    }
}

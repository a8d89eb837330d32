package GarroNia.OPEN_BRACE;

import androidx.preference.Preference;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.priritro.radio.SettingsActivity;

/**
 * {@link #INSTANCE}: the clock setting changed, the main screen redraws. {@link #LISTENER}: the
 * colour wheel's live changes, which the picker keeps itself until OK. Also names numbered
 * resources.
 */
public final class ClockWhenListener implements Preference.OnPreferenceChangeListener, ColorPicker.OnColorChangedListener {
    public static final ClockWhenListener INSTANCE = new ClockWhenListener();
    public static final ClockWhenListener LISTENER = INSTANCE;

    public static String getName(String prefix, int number) {
        return prefix + number;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsActivity.settingsChanged = Boolean.TRUE;
        return true;
    }

    @Override
    public void onColorChanged(int color) {
    }
}

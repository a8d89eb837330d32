/*
 * Lets each UI or notification preference store its new value and raise
 * SettingsActivity.settingsChanged. All instances behave identically: onPreferenceChange ignores
 * both the preference and the value, sets the flag to TRUE and returns true. The separate
 * constants only give each preference a named listener object of its own.
 */
package GarroNia.OPEN_BRACE;

import androidx.preference.Preference;

import com.priritro.radio.SettingsActivity;

/**
 * The UI and notification pages' listeners: each accepts the new value and marks the settings
 * changed, so the main screen and the notification read them again.
 */
public final class UiPreferenceListeners implements Preference.OnPreferenceChangeListener {
    /**
     * All 27 constants are interchangeable, and a name only says which preference it is attached
     * to.
     */
    public static final UiPreferenceListeners STATUSBAR = new UiPreferenceListeners();
    public static final UiPreferenceListeners LOGO_ZOOM = new UiPreferenceListeners();
    public static final UiPreferenceListeners LOGO_FADING = new UiPreferenceListeners();
    public static final UiPreferenceListeners LOGO_BLUR = new UiPreferenceListeners();
    public static final UiPreferenceListeners SHOW_ARROWS = new UiPreferenceListeners();
    public static final UiPreferenceListeners SHOW_LOGO = new UiPreferenceListeners();
    public static final UiPreferenceListeners HIDE_STATUSBAR = new UiPreferenceListeners();
    public static final UiPreferenceListeners SPEED_WHEN = new UiPreferenceListeners();
    public static final UiPreferenceListeners SPEED_UNIT = new UiPreferenceListeners();
    public static final UiPreferenceListeners TEMP_WHEN = new UiPreferenceListeners();
    public static final UiPreferenceListeners HIDE_FREQ = new UiPreferenceListeners();
    public static final UiPreferenceListeners COLORED_WIDGET_BG = new UiPreferenceListeners();
    public static final UiPreferenceListeners GRID_VIEW = new UiPreferenceListeners();
    public static final UiPreferenceListeners LIST_VIEW = new UiPreferenceListeners();
    public static final UiPreferenceListeners LIST_SIDE = new UiPreferenceListeners();
    public static final UiPreferenceListeners GRID_LOGO_MODE = new UiPreferenceListeners();
    public static final UiPreferenceListeners DISPLAY_FREQ_BAR = new UiPreferenceListeners();
    /**
     * SettingsFragment attaches this single instance to every font-type preference on the font
     * page.
     */
    public static final UiPreferenceListeners FONT_TYPE = new UiPreferenceListeners();
    public static final UiPreferenceListeners displayStationInfoToastsListener = new UiPreferenceListeners();
    public static final UiPreferenceListeners stationInfoToastsPositionListener = new UiPreferenceListeners();
    public static final UiPreferenceListeners stationInfoToastsDurationListener = new UiPreferenceListeners();
    public static final UiPreferenceListeners stationInfoToastsTransparencyListener = new UiPreferenceListeners();
    public static final UiPreferenceListeners enableMetadataNotificationListener = new UiPreferenceListeners();
    public static final UiPreferenceListeners enableBlackLogoBgListener = new UiPreferenceListeners();
    public static final UiPreferenceListeners metadataField1Listener = new UiPreferenceListeners();
    public static final UiPreferenceListeners metadataField2Listener = new UiPreferenceListeners();
    public static final UiPreferenceListeners metadataField3Listener = new UiPreferenceListeners();

    /**
     * newValue is never inspected, so no value is refused. Returning true lets the preference
     * persist it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsActivity.settingsChanged = Boolean.TRUE;
        return true;
    }
}

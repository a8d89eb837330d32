/*
 * Settings screen for the radio's user interface, built from R.xml.preference_ui.
 * onCreatePreferences inflates the screen and gives list and text entries automatic summaries. It
 * also fills the button-type title from the current selection, shows the logo options only for
 * logo backgrounds, and attaches a change listener to each setting. onActivityResult stores the
 * file path of a picked background image in the screen's shared preferences. Both paths write the
 * static SettingsActivity.settingsChanged flag: preference creation resets it to FALSE, and a
 * stored image sets it to TRUE.
 */
package GarroNia.OPEN_BRACE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;
import com.priritro.radio.SettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class UiPreferenceFragment extends androidx.preference.PreferenceFragmentCompat {
    public static final int DEFAULT_MODE;
    public final ArrayList<Drawable> backgroundDrawables = new ArrayList<>();
    public int currentBackgroundIndex;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 5555 is handled. Other codes and cancelled
        // picks leave the stored image unchanged.
        if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {
            try {
                // The returned URI is turned into a file path, and that path, not the URI, is what
                // gets stored under the image key.
                String imageFilePath = UriPathResolver.getPath(getActivity(), data.getData());
                SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
                editor.putString("pref_key_ui_background_image_uri", imageFilePath);
                editor.apply();
                SettingsActivity.settingsChanged = Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain set to true, defaults from preference_ui are applied on every creation,
        // but values already stored are not overwritten.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preference_ui, true);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_ui);
        // Runs after inflation, so every List and EditText entry of the new screen is reached.
        applySummaryProvider(getPreferenceScreen());
        // Reads the named preferences file directly instead of the screen's SharedPreferences. The
        // background keys below come from it.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);
        SettingsActivity.settingsChanged = Boolean.FALSE;
        MultiSelectListPreference buttonTypePref = findPreference("pref_key_ui_button_type");
        java.util.Set<String> selected = buttonTypePref.getValues();
        CharSequence[] options = buttonTypePref.getEntries();
        // With entry labels Round, Square and Flat and values 1 and 3, the set prints as [1, 3].
        // The brackets are stripped to give 1, 3, and each digit is then replaced by its entry
        // label, giving Round, Flat.
        String summary = selected.toString().replaceAll("\\[|\\]", "").replaceAll("1", String.valueOf(options[0])).replaceAll("2", String.valueOf(options[1])).replaceAll("3", String.valueOf(options[2]));
        // An empty selection leaves an empty string, so the title falls back to the standard
        // button text.
        if ("".equals(summary)) {
            buttonTypePref.setTitle(R.string.standard_button);
        } else {
            buttonTypePref.setTitle(summary);
        }
        buttonTypePref.setOnPreferenceChangeListener(new ButtonTypeChangeListener(options, buttonTypePref));
        Preference backgroundPref = findPreference("pref_key_ui_background");
        Preference logoZoomPref = findPreference("pref_key_ui_logo_zoom");
        Preference logoFadingPref = findPreference("pref_key_ui_logo_fading");
        Preference logoBlurPref = findPreference("pref_key_ui_logo_blur");
        // The preset key wins over the plain background key when it exists. With neither key
        // stored, abstract2 is used.
        String background = sharedPref.contains("pref_key_ui_background_preset") ? sharedPref.getString("pref_key_ui_background_preset", "abstract2") : sharedPref.getString("pref_key_ui_background", "abstract2");
        if (backgroundPref != null) {
            // The three logo settings are shown only when the background value starts with $$logo
            // and are hidden otherwise.
            logoZoomPref.setVisible(background.startsWith("$$logo"));
            logoFadingPref.setVisible(background.startsWith("$$logo"));
            logoBlurPref.setVisible(background.startsWith("$$logo"));
            // Only abstract presets get an icon, looked up as a drawable resource with the same
            // name.
            if (background.startsWith("abstract")) {
                backgroundPref.setIcon(getBackgroundDrawable(background));
            }
            backgroundPref.setOnPreferenceChangeListener(new BackgroundChangeListener(this, sharedPref, logoZoomPref, logoFadingPref, logoBlurPref, 2));
        }

        Preference statusbarPref = findPreference("pref_key_ui_statusbar");
        Preference hideStatusbarPref = findPreference("pref_key_ui_hide_statusbar");
        Preference tempWhenPref = findPreference("pref_key_ui_temp_when");
        Preference clockWhenPref = findPreference("pref_key_ui_clock_when");
        Preference speedUnitPref = findPreference("pref_key_ui_speed_unit");
        Preference speedWhenPref = findPreference("pref_key_ui_speed_when");
        Preference hideFreqPref = findPreference("pref_key_ui_hide_freq");
        SwitchPreference listViewEnabledPref = findPreference("pref_key_ui_list_view_enable");
        SwitchPreference gridViewEnabledPref = findPreference("pref_key_ui_grid_view_enable");
        Preference coloredWidgetPref = findPreference("pref_key_radio_enable_colored_widget_bg");
        Preference gridViewModePref = findPreference("pref_key_ui_grid_view");
        Preference listViewModePref = findPreference("pref_key_ui_list_view");
        Preference listViewSidePref = findPreference("pref_key_ui_list_side");
        Preference gridLogoModePref = findPreference("pref_key_ui_grid_logo_mode");
        Preference showLogoPref = findPreference("pref_key_ui_show_logo");
        Preference showArrowsPref = findPreference("pref_key_ui_show_arrows");
        statusbarPref.setOnPreferenceChangeListener(UiPreferenceListeners.STATUSBAR);

        // The temperature option is only offered on PX devices
        PreferenceCategory itemsCategory = findPreference("category_items");
        // The entry is removed from the category but still gets its listener attached further
        // down.
        if (!RadioService.isPX && itemsCategory != null) itemsCategory.removePreference(tempWhenPref);

        logoZoomPref.setOnPreferenceChangeListener(UiPreferenceListeners.LOGO_ZOOM);
        logoFadingPref.setOnPreferenceChangeListener(UiPreferenceListeners.LOGO_FADING);
        logoBlurPref.setOnPreferenceChangeListener(UiPreferenceListeners.LOGO_BLUR);
        showArrowsPref.setOnPreferenceChangeListener(UiPreferenceListeners.SHOW_ARROWS);
        showLogoPref.setOnPreferenceChangeListener(UiPreferenceListeners.SHOW_LOGO);
        hideStatusbarPref.setOnPreferenceChangeListener(UiPreferenceListeners.HIDE_STATUSBAR);
        clockWhenPref.setOnPreferenceChangeListener(ClockWhenListener.INSTANCE);
        speedWhenPref.setOnPreferenceChangeListener(UiPreferenceListeners.SPEED_WHEN);
        speedUnitPref.setOnPreferenceChangeListener(UiPreferenceListeners.SPEED_UNIT);
        tempWhenPref.setOnPreferenceChangeListener(UiPreferenceListeners.TEMP_WHEN);

        hideFreqPref.setOnPreferenceChangeListener(UiPreferenceListeners.HIDE_FREQ);

        coloredWidgetPref.setOnPreferenceChangeListener(UiPreferenceListeners.COLORED_WIDGET_BG);
        gridViewModePref.setOnPreferenceChangeListener(UiPreferenceListeners.GRID_VIEW);
        listViewModePref.setOnPreferenceChangeListener(UiPreferenceListeners.LIST_VIEW);
        listViewSidePref.setOnPreferenceChangeListener(UiPreferenceListeners.LIST_SIDE);
        gridLogoModePref.setOnPreferenceChangeListener(UiPreferenceListeners.GRID_LOGO_MODE);
        findPreference("pref_key_ui_display_freq_bar").setOnPreferenceChangeListener(UiPreferenceListeners.DISPLAY_FREQ_BAR);
        // Each switch gets its own listener, built with itself first and the other switch second,
        // so the two are wired symmetrically.
        listViewEnabledPref.setOnPreferenceChangeListener(new MutualExclusiveSwitchListener(listViewEnabledPref, gridViewEnabledPref));
        gridViewEnabledPref.setOnPreferenceChangeListener(new MutualExclusiveSwitchListener(gridViewEnabledPref, listViewEnabledPref));
    }

    public final Drawable getBackgroundDrawable(String preset) {
        // getIdentifier returns 0 when no drawable has this name, and ContextCompat.getDrawable
        // then throws Resources.NotFoundException.
        int resId = getActivity().getResources().getIdentifier(preset, "drawable", getActivity().getPackageName());
        FragmentActivity activity = getActivity();
        return ContextCompat.getDrawable(activity, resId);
    }

    public final void applySummaryProvider(Preference preference) {
        // Groups are walked recursively, so nested categories are covered. Types other than List
        // and EditText are left untouched, and MultiSelectListPreference is not a ListPreference
        // subclass, so it gets no provider here.
        if (!(preference instanceof PreferenceGroup)) {
            if (preference instanceof ListPreference) {
                preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            } else if (preference instanceof EditTextPreference) {
                preference.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
            }
        } else {
            PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
            for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
                applySummaryProvider(preferenceGroup.getPreference(i));
            }
        }
    }
}

package GarroNia.OPEN_BRACE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;
import com.priritro.radio.SettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class UiPreferenceFragment extends androidx.preference.b {
    public static final int DEFAULT_MODE;
    public final ArrayList<Drawable> backgroundDrawables = new ArrayList<>();
    public int currentBackgroundIndex;

    static {
        DEFAULT_MODE = 0;
    }

    @Override // androidx.preference.b
    public final void G(int requestCode, int resultCode, Intent data) {
        super.G(requestCode, resultCode, data);
        // Only results for request code 5555 with RESULT_OK (-1) are stored. Any failure,
        // including a null intent, is only logged and leaves the saved image path unchanged.
        if (requestCode == 5555 && resultCode == -1) {
            try {
                String imageFilePath = UriPathResolver.getPath(k(), data.getData());
                SharedPreferences.Editor editor = Z.h.i().edit();
                editor.putString("pref_key_ui_background_image_uri", imageFilePath);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // androidx.preference.b
    public final void I(Bundle savedInstanceState) {
        super.I(savedInstanceState);
        androidx.preference.e.e(k(), R.xml.preference_ui, true);
    }

    @Override // androidx.preference.b
    public final void q0() {
        p0(R.xml.preference_ui);
        applySummaryProvider(Z.h);
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPref = k().getSharedPreferences("com.priritro.radio_preferences", 0);
        // The flag is reset every time the preference screen is built.
        SettingsActivity.settingsChanged = Boolean.FALSE;
        MultiSelectListPreference buttonTypePref = (MultiSelectListPreference) f("pref_key_ui_button_type");
        HashSet<String> selected = buttonTypePref.Y;
        CharSequence[] options = buttonTypePref.W;
        // Turns the selected set into a readable label list. For example, the set {1, 3} prints as
        // "[1, 3]", becomes "1, 3", and then becomes the labels of options[0] and options[2]. The
        // options array must have at least three entries.
        String summary = selected.toString().replaceAll("\\[|\\]", "").replaceAll("1", String.valueOf(options[0])).replaceAll("2", String.valueOf(options[1])).replaceAll("3", String.valueOf(options[2]));
        // An empty selection shows the standard button text instead of an empty summary.
        if ("".equals(summary)) {
            buttonTypePref.F(R.string.standard_button);
        } else {
            buttonTypePref.G(summary);
        }
        buttonTypePref.h = new ButtonTypeChangeListener(options, buttonTypePref);
        Preference backgroundPref = (ListPreference) f("pref_key_ui_background");
        Preference logoZoomPref = (SeekBarPreference) f("pref_key_ui_logo_zoom");
        Preference logoFadingPref = (SeekBarPreference) f("pref_key_ui_logo_fading");
        Preference logoBlurPref = (SeekBarPreference) f("pref_key_ui_logo_blur");
        // The preset key takes precedence over the plain background key. Both fall back to
        // "abstract2".
        String background = sharedPref.contains("pref_key_ui_background_preset") ? sharedPref.getString("pref_key_ui_background_preset", "abstract2") : sharedPref.getString("pref_key_ui_background", "abstract2");
        // Only the background preference is null-checked. The three logo sliders are used as if
        // always present.
        if (backgroundPref != null) {
            // The logo zoom, fading and blur settings depend on whether the background name starts
            // with "$$logo".
            logoZoomPref.H(background.startsWith("$$logo"));
            logoFadingPref.H(background.startsWith("$$logo"));
            logoBlurPref.H(background.startsWith("$$logo"));
            // Only names starting with "abstract" are resolved to a drawable resource.
            if (background.startsWith("abstract")) {
                backgroundPref.C(getBackgroundDrawable(background));
            }
            backgroundPref.h = new BackgroundChangeListener(this, sharedPref, logoZoomPref, logoFadingPref, logoBlurPref, 2);
        }

        Preference statusbarPref = (ListPreference) f("pref_key_ui_statusbar");
        Preference hideStatusbarPref = (SwitchPreference) f("pref_key_ui_hide_statusbar");
        Preference tempWhenPref = (ListPreference) f("pref_key_ui_temp_when");
        Preference clockWhenPref = (ListPreference) f("pref_key_ui_clock_when");
        Preference speedUnitPref = (ListPreference) f("pref_key_ui_speed_unit");
        Preference speedWhenPref = (ListPreference) f("pref_key_ui_speed_when");
        Preference hideFreqPref = (SwitchPreference) f("pref_key_ui_hide_freq");
        SwitchPreference listViewEnabledPref = (SwitchPreference) f("pref_key_ui_list_view_enable");
        SwitchPreference gridViewEnabledPref = (SwitchPreference) f("pref_key_ui_grid_view_enable");
        Preference coloredWidgetPref = (SwitchPreference) f("pref_key_radio_enable_colored_widget_bg");
        Preference gridViewModePref = (ListPreference) f("pref_key_ui_grid_view");
        Preference listViewModePref = (ListPreference) f("pref_key_ui_list_view");
        Preference listViewSidePref = (ListPreference) f("pref_key_ui_list_side");
        Preference gridLogoModePref = (ListPreference) f("pref_key_ui_grid_logo_mode");
        Preference showLogoPref = (SwitchPreference) f("pref_key_ui_show_logo");
        Preference showArrowsPref = (SwitchPreference) f("pref_key_ui_show_arrows");
        statusbarPref.h = UiPreferenceListeners.STATUSBAR;

        // The temperature option is only offered on PX devices
        PreferenceCategory itemsCategory = (PreferenceCategory)f("category_items");
        if (!RadioService.isPX && itemsCategory != null) itemsCategory.P(tempWhenPref);

        logoZoomPref.h = UiPreferenceListeners.LOGO_ZOOM;
        logoFadingPref.h = UiPreferenceListeners.LOGO_FADING;
        logoBlurPref.h = UiPreferenceListeners.LOGO_BLUR;
        showArrowsPref.h = UiPreferenceListeners.SHOW_ARROWS;
        showLogoPref.h = UiPreferenceListeners.SHOW_LOGO;
        hideStatusbarPref.h = UiPreferenceListeners.HIDE_STATUSBAR;
        clockWhenPref.h = ClockWhenListener.INSTANCE;
        speedWhenPref.h = UiPreferenceListeners.SPEED_WHEN;
        speedUnitPref.h = UiPreferenceListeners.SPEED_UNIT;
        tempWhenPref.h = UiPreferenceListeners.TEMP_WHEN;

        hideFreqPref.h = UiPreferenceListeners.HIDE_FREQ;

        coloredWidgetPref.h = UiPreferenceListeners.COLORED_WIDGET_BG;
        gridViewModePref.h = UiPreferenceListeners.GRID_VIEW;
        listViewModePref.h = UiPreferenceListeners.LIST_VIEW;
        listViewSidePref.h = UiPreferenceListeners.LIST_SIDE;
        gridLogoModePref.h = UiPreferenceListeners.GRID_LOGO_MODE;
        // Each listener holds its own switch and the opposite one, so list and grid view are
        // linked both ways.
        listViewEnabledPref.h = new MutualExclusiveSwitchListener(listViewEnabledPref, gridViewEnabledPref, 0);
        gridViewEnabledPref.h = new MutualExclusiveSwitchListener(gridViewEnabledPref, listViewEnabledPref, 1);
    }

    public final Drawable getBackgroundDrawable(String preset) {
        // Looks up the preset name as a drawable in this package. An unknown name gives resource
        // id 0.
        int resId = k().getResources().getIdentifier(preset, "drawable", k().getPackageName());
        HostActivity activity = k();
        Object lock = ContextCompatHelper.lock;
        return ContextCompatHelper.DrawableLoader.getDrawable(activity, resId);
    }

    /**
     * Walks the preference tree recursively. Only list and edit-text preferences receive a summary
     * provider, and all other leaves are left as they are.
     */
    public final void applySummaryProvider(Preference preference) {
        if (!(preference instanceof PreferenceGroup)) {
            if (preference instanceof ListPreference) {
                preference.E(ListPreference.b.b());
            } else if (preference instanceof EditTextPreference) {
                preference.E(EditTextPreference.b.b());
            }
        } else {
            PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
            for (int i = 0; i < preferenceGroup.O(); i++) {
                applySummaryProvider(preferenceGroup.N(i));
            }
        }
    }
}

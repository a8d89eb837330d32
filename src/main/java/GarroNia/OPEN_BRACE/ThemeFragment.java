/*
 * Builds the Theme page from the default shared preferences. Two colour bars pick the menu-text
 * colour and the accent colour, and three check boxes switch the bottom-bar text, the
 * frequency-bar text and the slider. onCreateView creates one SharedPreferences.Editor and passes
 * it to every listener it builds, so their writes share that editor. setUserVisibleHint refreshes
 * the preview's button style whenever the page becomes visible again after its view exists.
 */
package GarroNia.OPEN_BRACE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.priritro.radio.R;
import com.priritro.radio.settings.ThemeToggleHolder;
import com.priritro.radio.ui.themes.ThemeView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The Theme page: the {@link ThemeView} preview (tap to cycle day/night and outline/filled), the
 * menu-text and accent colour bars, and the bottom-bar text, frequency-bar text and slider toggles.
 */
public class ThemeFragment extends Fragment {
    /** The colour bars' seeds. */
    public static final ArrayList<Integer> COLORS = new ArrayList<>(Arrays.asList(
            0xFF000000, 0xFFFF0000, 0xFFFFC107, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF));

    /**
     * These fields are filled in onCreateView. The colour and toggle listeners built there receive
     * this fragment.
     */
    public int menuTextColor;
    public int accentColor;
    public int fBarTextColor;
    public int fSliderColor;
    public View botBarText;
    public View fBarText;
    public View fSlider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_theme, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Unset keys fall back to 0xFFFFFFFF and 0xFFFFC107, and the latter is also COLORS entry
        // 2.
        menuTextColor = prefs.getInt("pref_key_ui_theme_menutext_color", 0xFFFFFFFF);
        accentColor = prefs.getInt("pref_key_ui_theme_accent_color", 0xFFFFC107);
        // The frequency-bar text and slider colours start as copies of the menu-text and accent
        // colours.
        fBarTextColor = menuTextColor;
        fSliderColor = accentColor;

        ThemeView preview = page.findViewById(R.id.theme_preview);
        showButtonType(page);
        ImageView dayNight = page.findViewById(R.id.theme_daynight_icon);
        ImageView selected = page.findViewById(R.id.theme_selected_icon);
        preview.setOnDayNightChangedListener(new ThemeToggleHolder(dayNight, dayNight::invalidate));
        preview.setOnSelectedChangedListener(new ThemeToggleHolder(selected, selected::invalidate));
        preview.setOnClickListener(v -> ThemeView.cycleStyle(preview));

        // setColorSeeds takes an int array, so the boxed list is copied in order.
        int[] seeds = new int[COLORS.size()];
        for (int i = 0; i < seeds.length; i++) seeds[i] = COLORS.get(i);
        CheckBox menuCheck = page.findViewById(R.id.menutext_check);
        // The box is ticked whenever a colour has ever been stored, even one equal to the default.
        menuCheck.setChecked(prefs.contains("pref_key_ui_theme_menutext_color"));
        ColorSeekBar menuBar = page.findViewById(R.id.menutext_colorbar);
        menuBar.setColorSeeds(seeds);
        // The bar position is stored under its own key, and the default 0 places the bar on the
        // first seed.
        menuBar.setColorBarPosition(prefs.getInt("pref_key_ui_theme_menutext_color_pos", 0));
        // The final argument, 0 here and 1 for the accent bar, tells the shared listener class
        // which colour it edits.
        menuBar.setOnColorChangeListener(new BackgroundChangeListener(this, menuCheck,
                page.findViewById(R.id.menutext_sample1), page.findViewById(R.id.menutext_sample2), editor, 0));
        CheckBox accentCheck = page.findViewById(R.id.accent_check);
        accentCheck.setChecked(prefs.contains("pref_key_ui_theme_accent_color"));
        ColorSeekBar accentBar = page.findViewById(R.id.accent_colorbar);
        accentBar.setColorSeeds(seeds);
        accentBar.setColorBarPosition(prefs.getInt("pref_key_ui_theme_accent_color_pos", 0));
        accentBar.setOnColorChangeListener(new BackgroundChangeListener(this, accentCheck,
                page.findViewById(R.id.accent_sample1), page.findViewById(R.id.accent_sample2), editor, 1));

        botBarText = page.findViewById(R.id.botbartext);
        fBarText = page.findViewById(R.id.fbartext);
        fSlider = page.findViewById(R.id.fslider);
        // All three toggles default to on when nothing is stored.
        toggle(page, R.id.botbartext_check, R.id.botbartext_button, editor, prefs.getBoolean("pref_key_ui_theme_botbartext_enabled", true), 0);
        toggle(page, R.id.fbartext_check, R.id.fbartext_button, editor, prefs.getBoolean("pref_key_ui_theme_fbartext_enabled", true), 1);
        toggle(page, R.id.fslider_check, R.id.fslider_button, editor, prefs.getBoolean("pref_key_ui_theme_fslider_enabled", true), 2);
        return page;
    }

    /** The preview shows the button type the UI page chose, read each time the page is shown. */
    private void showButtonType(View page) {
        // An unset preference gives an empty set, so all three style flags become false; each of
        // "1", "2" and "3" switches on one flag.
        Set<String> buttonType = PreferenceManager.getDefaultSharedPreferences(requireContext()).getStringSet("pref_key_ui_button_type", new HashSet<>());
        ((ThemeView) page.findViewById(R.id.theme_preview)).setButtonStyle(buttonType.contains("1"), buttonType.contains("2"), buttonType.contains("3"));
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // getView is null before onCreateView and after the view is destroyed, and then the
        // refresh is skipped.
        if (visible && getView() != null) showButtonType(getView());
    }

    private void toggle(View page, int checkId, int buttonId, SharedPreferences.Editor editor, boolean on, int mode) {
        CheckBox box = page.findViewById(checkId);
        ThemeToggleListener listener = new ThemeToggleListener(this, box, page.findViewById(buttonId), editor, mode);
        // The stored state is applied, and the listener is called once directly, before the change
        // listener is attached. That way restoring state updates the button without marking the
        // settings changed.
        box.setChecked(on);
        listener.onCheckedChanged(box, on);
        // Only changes made by the user after setup go through here, so only they set
        // settingsChanged.
        box.setOnCheckedChangeListener((view, checked) -> {
            listener.onCheckedChanged(view, checked);
            com.priritro.radio.SettingsActivity.settingsChanged = Boolean.TRUE;
        });
    }
}

/*
 * Saves the choice of a background dialog into the fragment's shared preferences, flags
 * SettingsActivity that settings changed, and closes the dialog. The view field's type depends on
 * mode: a ColorPicker for mode 1, otherwise a layout holding the wallpaper grid.
 */
package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;
import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.priritro.radio.R;
import com.priritro.radio.SettingsActivity;

/**
 * OK of the background dialogs. Mode 1: the solid colour from the picker. Mode 2: the abstract
 * preset chosen in the grid, which also becomes the background preference's icon.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final UiPreferenceFragment fragment;
    public final Object view;
    public final int mode;

    public OkClickListener(UiPreferenceFragment fragment, Object view, int mode) {
        this.fragment = fragment;
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.content.SharedPreferences prefs = fragment.getPreferenceManager().getSharedPreferences();
        // Any mode other than 1 takes the grid branch.
        if (mode == 1) {
            prefs.edit().putInt("pref_key_ui_background_color", ((ColorPicker) view).getColor()).apply();
        } else {
            RecyclerView grid = ((View) view).findViewById(R.id.wallpaper_recycler);
            // selectedPosition is zero-based, hence the +1; position 0 becomes getName("abstract",
            // 1). The cast expects the grid's adapter to be a WallpaperAdapter.
            String preset = ClockWhenListener.getName("abstract", ((WallpaperAdapter) grid.getAdapter()).selectedPosition + 1);
            prefs.edit().putString("pref_key_ui_background_preset", preset).apply();
            Preference background = fragment.findPreference("pref_key_ui_background");
            // The icon is refreshed only when this screen has the preference; the preset is saved
            // either way.
            if (background != null) background.setIcon(fragment.getBackgroundDrawable(preset));
        }
        SettingsActivity.settingsChanged = Boolean.TRUE;
        dialog.dismiss();
    }
}

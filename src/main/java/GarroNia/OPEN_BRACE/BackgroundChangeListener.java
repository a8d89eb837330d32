/*
 * Reacts to theme and background setting changes in a settings screen. As a colour seek-bar
 * listener it applies a picked colour to the preview views, stores it with its bar position in
 * shared preferences and flags the settings as changed, but only while the matching checkbox is
 * ticked. As a preference listener for the background choice it opens a colour picker, a grid of
 * abstract wallpapers or the system image chooser, depending on the chosen value. It also shows
 * the logo seek bars only for the logo option. Each callback casts the object slots differently,
 * so the constructor arguments must match the callback the instance is registered for.
 */
package GarroNia.OPEN_BRACE;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.priritro.radio.R;
import com.priritro.radio.SettingsActivity;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.Objects;

public final class BackgroundChangeListener implements ColorSeekBar.OnColorChangeListener, Preference.OnPreferenceChangeListener {

    // Selects which colour setting the seek bar callback updates: 0 is the menu text colour, anything else the accent colour.
    public final int mode;

    /**
     * A ThemeFragment for colour callbacks and a UiPreferenceFragment for preference callbacks; a
     * mismatch fails at the cast.
     */
    public final androidx.fragment.app.Fragment fragment;

    /**
     * Slots are cast per callback. For onColorChangeListener, arg1 is a CheckBox, arg2 and arg3
     * are the two preview views and arg4 is the preferences editor. For onPreferenceChange, arg1
     * is SharedPreferences and arg2 to arg4 are the three SeekBarPreferences shown only for the
     * logo option.
     */
    public final Object arg1;

    public final Object arg2;

    public final Object arg3;

    public final Object arg4;

    public BackgroundChangeListener(androidx.fragment.app.Fragment fragment, Object arg1, Object arg2, Object arg3, Object arg4, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public final void onColorChangeListener(int position, int extra, int color) {
        switch (this.mode) {
            // Mode 0 sets the checkbox background, tints both image views and records the colour
            // in the fragment's menuTextColor.
            case 0:
                ThemeFragment themeFragment = (ThemeFragment) this.fragment;
                CheckBox checkBox = (CheckBox) this.arg1;
                ImageView imageView = (ImageView) this.arg2;
                ImageView imageView2 = (ImageView) this.arg3;
                SharedPreferences.Editor editor = (SharedPreferences.Editor) this.arg4;
                Objects.requireNonNull(themeFragment);
                // An unticked checkbox makes the callback a no-op: no view, field or preference
                // changes.
                if (checkBox.isChecked()) {
                    checkBox.setBackgroundColor(color);
                    themeFragment.menuTextColor = color;
                    imageView.setBackgroundTintList(ColorStateList.valueOf(color));
                    imageView2.setBackgroundTintList(ColorStateList.valueOf(color));
                    // Saves the bar position alongside the colour under separate keys; apply
                    // commits them asynchronously without blocking the UI thread.
                    editor.putInt("pref_key_ui_theme_menutext_color_pos", position);
                    editor.putInt("pref_key_ui_theme_menutext_color", color);
                    editor.apply();
                    SettingsActivity.settingsChanged = Boolean.TRUE;
                    return;
                }
                return;
            // Any mode other than 0 writes the accent colour instead, filling the first button's
            // background and tinting the second button.
            default:
                ThemeFragment themeFragment2 = (ThemeFragment) this.fragment;
                CheckBox checkBox2 = (CheckBox) this.arg1;
                ImageButton imageButton = (ImageButton) this.arg2;
                ImageButton imageButton2 = (ImageButton) this.arg3;
                SharedPreferences.Editor editor2 = (SharedPreferences.Editor) this.arg4;
                Objects.requireNonNull(themeFragment2);
                if (checkBox2.isChecked()) {
                    imageButton.setBackgroundColor(color);
                    imageButton2.setBackgroundTintList(ColorStateList.valueOf(color));
                    themeFragment2.accentColor = color;
                    editor2.putInt("pref_key_ui_theme_accent_color_pos", position);
                    editor2.putInt("pref_key_ui_theme_accent_color", color);
                    editor2.apply();
                    SettingsActivity.settingsChanged = Boolean.TRUE;
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        UiPreferenceFragment uiPreferenceFragment = (UiPreferenceFragment) this.fragment;
        SharedPreferences sharedPreferences = (SharedPreferences) this.arg1;
        SeekBarPreference seekBarPreference = (SeekBarPreference) this.arg2;
        SeekBarPreference seekBarPreference2 = (SeekBarPreference) this.arg3;
        SeekBarPreference seekBarPreference3 = (SeekBarPreference) this.arg4;
        Objects.requireNonNull(uiPreferenceFragment);
        // Drops the 8-character prefix of the stored preset to get the current thumbnail number:
        // the default abstract2 gives 2, and abstract14 gives 14.
        String substring = sharedPreferences.getString("pref_key_ui_background_preset", "abstract2").substring(8);
        boolean equals = "$$solid".equals(value.toString());
        // A $$solid choice opens a colour picker with saturation/value and opacity bars; its OK
        // handler receives the picker itself, with mode 1.
        if (equals) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(uiPreferenceFragment.getActivity());
            LayoutInflater from = LayoutInflater.from(uiPreferenceFragment.getActivity());
            View inflate = from.inflate(R.layout.color_picker_popup, null);
            ColorPicker colorPicker = (ColorPicker) inflate.findViewById(R.id.picker);
            SVBar sVBar = (SVBar) inflate.findViewById(R.id.svbar);
            OpacityBar opacityBar = (OpacityBar) inflate.findViewById(R.id.opacitybar);
            colorPicker.addSVBar(sVBar);
            colorPicker.addOpacityBar(opacityBar);
            colorPicker.setOnColorChangedListener(ClockWhenListener.LISTENER);
            builder.setTitle(R.string.select_color);
            builder.setView(inflate);
            builder.setPositiveButton(R.string.alert_ok, new OkClickListener(uiPreferenceFragment, colorPicker, 1));
            builder.setNegativeButton(R.string.alert_cancel, BackgroundDialogListeners.CANCEL_LISTENER);
            builder.create().show();
        }
        // Any value starting with abstract opens a three-column grid of the 36 thumbnails with the
        // current one selected.
        if (value.toString().startsWith("abstract")) {
            androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(uiPreferenceFragment.getActivity());
            View inflate2 = LayoutInflater.from(uiPreferenceFragment.getActivity()).inflate(R.layout.background_recyclerview, null);
            // Fills the shared list with thumbnails 1 through 36, afresh for each dialog.
            uiPreferenceFragment.backgroundDrawables.clear();
            for (int i = 1; i < 37; i++) {
                uiPreferenceFragment.backgroundDrawables.add(uiPreferenceFragment.getBackgroundDrawable(ClockWhenListener.getName("mini_abstract", i)));
            }
            RecyclerView recyclerView = (RecyclerView) inflate2.findViewById(R.id.wallpaper_recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(uiPreferenceFragment.getActivity().getApplicationContext(), 3));
            recyclerView.setHasFixedSize(true);
            WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(uiPreferenceFragment.backgroundDrawables, new FileCallback(uiPreferenceFragment, 6));
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(Integer.parseInt(substring) - 1, 0);
            recyclerView.setAdapter(wallpaperAdapter);
            wallpaperAdapter.selectedPosition = Integer.parseInt(substring) - 1;
            builder2.setView(inflate2);
            // OK passes the inflated dialog view to OkClickListener with mode 2.
            builder2.setPositiveButton(R.string.alert_ok, new OkClickListener(uiPreferenceFragment, inflate2, 2));
            builder2.setNegativeButton(R.string.alert_cancel, BackgroundDialogListeners.CANCEL_WALLPAPER_LISTENER);
            Dialog create = builder2.create();
            create.show();
            // Copies the shown dialog's window attributes and overrides only the width, using the
            // size_700 dimension.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(create.getWindow().getAttributes());
            layoutParams.width = (int) uiPreferenceFragment.getResources().getDimension(R.dimen.size_700);
            create.getWindow().setAttributes(layoutParams);
            wallpaperAdapter.notifyDataSetChanged();
        }
        if ("$$custom".equals(value.toString())) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // The picked image comes back to the fragment's onActivityResult with request code
            // 5555.
            uiPreferenceFragment.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 5555);
        }
        if ("$$wallpaper".equals(value.toString())) {
            SettingsActivity.settingsChanged = Boolean.TRUE;
        }
        // The three logo seek bars are shown for $$logo and hidden for every other value; only
        // $$wallpaper and $$logo set the changed flag here.
        boolean equals2 = "$$logo".equals(value.toString());
        seekBarPreference.setVisible(equals2);
        seekBarPreference2.setVisible(equals2);
        seekBarPreference3.setVisible(equals2);
        if (equals2) {
            SettingsActivity.settingsChanged = Boolean.TRUE;
        }
        // Returning true lets the preference store the new value, even while a dialog is still
        // open.
        return true;
    }
}

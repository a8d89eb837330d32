/*
 * Checkbox listener shared by three theme toggles and chosen by mode: 0 drives botBarText, 1
 * drives fBarText, and any other value drives fSlider. On each change it enables or disables the
 * matching control on the ThemeFragment, colours the checkbox background, tints the image button
 * and saves the checked state under that toggle's preference key. apply writes asynchronously, so
 * the UI thread is not blocked by the save.
 */
package GarroNia.OPEN_BRACE;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

public final class ThemeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox box;
    public final ImageButton button;
    public final SharedPreferences.Editor editor;
    /**
     * Selects which of the three controls and preference keys this listener manages.
     */
    public final int mode;
    public final ThemeFragment owner;

    public ThemeToggleListener(ThemeFragment themeSettings, CheckBox checkBox, ImageButton imageButton, SharedPreferences.Editor editor, int mode) {
        this.mode = mode;
        this.owner = themeSettings;
        this.box = checkBox;
        this.button = imageButton;
        this.editor = editor;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int colorForState;
        switch (this.mode) {
            case 0:
                ThemeFragment themeSettings = this.owner;
                CheckBox checkBox = this.box;
                ImageButton imageButton = this.button;
                SharedPreferences.Editor editor = this.editor;
                if (isChecked) {
                    themeSettings.botBarText.setEnabled(true);
                    checkBox.setBackgroundColor(themeSettings.accentColor);
                    // When checked, mode 0 uses accentColor for both the checkbox background and
                    // the button tint.
                    colorForState = themeSettings.accentColor;
                } else {
                    themeSettings.botBarText.setEnabled(false);
                    checkBox.setBackgroundColor(0);
                    // When unchecked, mode 0 tints the button with a fixed colour instead of
                    // clearing it, unlike the other two modes.
                    colorForState = Color.parseColor("#CDDC39");
                }
                imageButton.setBackgroundTintList(ColorStateList.valueOf(colorForState));
                editor.putBoolean("pref_key_ui_theme_botbartext_enabled", isChecked);
                editor.apply();
                break;
            case 1:
                ThemeFragment themeSettings2 = this.owner;
                CheckBox checkBox2 = this.box;
                ImageButton imageButton2 = this.button;
                SharedPreferences.Editor editor2 = this.editor;
                if (isChecked) {
                    themeSettings2.fBarText.setEnabled(true);
                    // When checked, mode 1 colours the checkbox with fBarTextColor but tints the
                    // button with accentColor.
                    checkBox2.setBackgroundColor(themeSettings2.fBarTextColor);
                    colorForState = themeSettings2.accentColor;
                } else {
                    themeSettings2.fBarText.setEnabled(false);
                    checkBox2.setBackgroundColor(0);
                    // Zero is a fully transparent colour, so unchecking clears both the checkbox
                    // background and the button tint.
                    colorForState = 0;
                }
                imageButton2.setBackgroundTintList(ColorStateList.valueOf(colorForState));
                editor2.putBoolean("pref_key_ui_theme_fbartext_enabled", isChecked);
                editor2.apply();
                break;
            // Every mode other than 0 or 1 lands here and uses fSliderColor for both the
            // background and the tint.
            default:
                ThemeFragment themeSettings3 = this.owner;
                CheckBox checkBox3 = this.box;
                ImageButton imageButton3 = this.button;
                SharedPreferences.Editor editor3 = this.editor;
                if (isChecked) {
                    themeSettings3.fSlider.setEnabled(true);
                    checkBox3.setBackgroundColor(themeSettings3.fSliderColor);
                    colorForState = themeSettings3.fSliderColor;
                } else {
                    themeSettings3.fSlider.setEnabled(false);
                    checkBox3.setBackgroundColor(0);
                    colorForState = 0;
                }
                imageButton3.setBackgroundTintList(ColorStateList.valueOf(colorForState));
                // Each mode writes its own key, so the three toggles persist independently.
                editor3.putBoolean("pref_key_ui_theme_fslider_enabled", isChecked);
                editor3.apply();
                break;
        }
    }
}

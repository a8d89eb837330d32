/*
 * Reacts to a font-size preference change by updating the preference title and restyling one
 * sample text view in the hosting activity. type picks the sample view, the SharedPreferences key
 * naming its font and the bundled fallback font. All five branches then run the same steps: format
 * the title, scale baseSize by the new value, apply the chosen typeface and raise the
 * settings-changed flag. The new value is a percentage in which 100 leaves baseSize unchanged.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.Preference;

import com.priritro.radio.R;
import com.priritro.radio.SettingsActivity;

import java.util.Objects;

public final class FontSizeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Selects the branch in onPreferenceChange: 0 to 3 pick one sample each, and any other value
     * picks the last one.
     */
    public final int type;
    public final SettingsFragment fragment;
    public final SharedPreferences preferences;
    /**
     * Text size in sp that the sample gets when the new value is 100.
     */
    public final float baseSize;
    /**
     * Used to load the bundled fallback font and, for every type other than 0, 1 and 2, to open
     * the font assets.
     */
    public final Context context;

    public FontSizeListener(SettingsFragment fragment, SharedPreferences preferences, float baseSize, Context context, int type) {
        this.type = type;
        this.fragment = fragment;
        this.preferences = preferences;
        this.baseSize = baseSize;
        this.context = context;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every branch casts newValue to Integer, so any other type throws ClassCastException
        // before the title or view changes.
        switch (this.type) {
            case 0:
                androidx.fragment.app.Fragment fragment = this.fragment;
                SharedPreferences sharedPreferences = this.preferences;
                float f = this.baseSize;
                Context context = this.context;
                // Throws NullPointerException at once if the listener was built without a
                // fragment.
                Objects.requireNonNull(fragment);
                // Names the typeface for this sample; when the key is absent the result is
                // "default", which picks the bundled font below.
                String string = sharedPreferences.getString("pref_key_font_type_freqtext", "default");
                // Values above 100 get an explicit plus sign, and lower values carry the minus of
                // the negative difference: 130 gives the title followed by +30%, 80 gives -20%,
                // and 100 gives 0%.
                preference.setTitle(((Integer) newValue).intValue() > 100 ? fragment.getString(R.string.pref_title_ui_grid_view_font_size) + "+" + (((Integer) newValue).intValue() - 100) + "%" : fragment.getString(R.string.pref_title_ui_grid_view_font_size) + (((Integer) newValue).intValue() - 100) + "%");
                double d = ((Integer) newValue).intValue() - 100;
                // requireActivity throws IllegalStateException if the fragment is detached, and
                // the cast assumes the activity holds a TextView with this id.
                TextView textView = (TextView) fragment.requireActivity().findViewById(R.id.freq_sample);
                textView.setText(fragment.getString(R.string.font_sample));
                // With base 16 and a setting of 125: 25 / 100 * 16 + 16 = 20 sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((d / 100.0d * f) + f));
                // The string "default" loads the bundled orbitron_medium font; any other value is
                // treated as a path inside the app's assets and loaded from there.
                textView.setTypeface("default".equals(string) ? FontLoader.load(context, R.font.orbitron_medium) : Typeface.createFromAsset(fragment.requireContext().getAssets(), string));
                // Raised on every change handled here; it is a static flag on SettingsActivity,
                // and nothing in this class resets it.
                SettingsActivity.settingsChanged = Boolean.TRUE;
                break;
            // Same steps for the main_sample view, reading its own font key.
            case 1:
                androidx.fragment.app.Fragment fragment2 = this.fragment;
                SharedPreferences sharedPreferences2 = this.preferences;
                float f2 = this.baseSize;
                Context context2 = this.context;
                Objects.requireNonNull(fragment2);
                String string2 = sharedPreferences2.getString("pref_key_font_type_maintext", "default");
                preference.setTitle(((Integer) newValue).intValue() > 100 ? fragment2.getString(R.string.pref_title_ui_grid_view_font_size) + "+" + (((Integer) newValue).intValue() - 100) + "%" : fragment2.getString(R.string.pref_title_ui_grid_view_font_size) + (((Integer) newValue).intValue() - 100) + "%");
                double d2 = ((Integer) newValue).intValue() - 100;
                TextView textView2 = (TextView) fragment2.requireActivity().findViewById(R.id.main_sample);
                textView2.setText(fragment2.getString(R.string.font_sample));
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((d2 / 100.0d * f2) + f2));
                textView2.setTypeface("default".equals(string2) ? FontLoader.load(context2, R.font.orbitron_medium) : Typeface.createFromAsset(fragment2.requireContext().getAssets(), string2));
                SettingsActivity.settingsChanged = Boolean.TRUE;
                break;
            // The rds_sample view follows the same steps, with montserrat_medium as its bundled
            // fallback.
            case 2:
                androidx.fragment.app.Fragment fragment3 = this.fragment;
                SharedPreferences sharedPreferences3 = this.preferences;
                float f3 = this.baseSize;
                Context context3 = this.context;
                Objects.requireNonNull(fragment3);
                String string3 = sharedPreferences3.getString("pref_key_font_type_rdstext", "default");
                preference.setTitle(((Integer) newValue).intValue() > 100 ? fragment3.getString(R.string.pref_title_ui_grid_view_font_size) + "+" + (((Integer) newValue).intValue() - 100) + "%" : fragment3.getString(R.string.pref_title_ui_grid_view_font_size) + (((Integer) newValue).intValue() - 100) + "%");
                double d3 = ((Integer) newValue).intValue() - 100;
                TextView textView3 = (TextView) fragment3.requireActivity().findViewById(R.id.rds_sample);
                textView3.setText(fragment3.getString(R.string.font_sample));
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((d3 / 100.0d * f3) + f3));
                textView3.setTypeface("default".equals(string3) ? FontLoader.load(context3, R.font.montserrat_medium) : Typeface.createFromAsset(fragment3.requireContext().getAssets(), string3));
                SettingsActivity.settingsChanged = Boolean.TRUE;
                break;
            // From this branch on, asset fonts are opened through the stored context rather than
            // the fragment's, so that call does not need the fragment to be attached.
            case 3:
                androidx.fragment.app.Fragment fragment4 = this.fragment;
                SharedPreferences sharedPreferences4 = this.preferences;
                float f4 = this.baseSize;
                Context context4 = this.context;
                Objects.requireNonNull(fragment4);
                String string4 = sharedPreferences4.getString("pref_key_font_type_buttbigtext", "default");
                preference.setTitle(((Integer) newValue).intValue() > 100 ? fragment4.getString(R.string.pref_title_ui_grid_view_font_size) + "+" + (((Integer) newValue).intValue() - 100) + "%" : fragment4.getString(R.string.pref_title_ui_grid_view_font_size) + (((Integer) newValue).intValue() - 100) + "%");
                double d4 = ((Integer) newValue).intValue() - 100;
                TextView textView4 = (TextView) fragment4.requireActivity().findViewById(R.id.buttbig_sample);
                textView4.setText(fragment4.getString(R.string.font_sample));
                textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((d4 / 100.0d * f4) + f4));
                textView4.setTypeface("default".equals(string4) ? FontLoader.load(context4, R.font.montserrat_medium) : Typeface.createFromAsset(context4.getAssets(), string4));
                SettingsActivity.settingsChanged = Boolean.TRUE;
                break;
            // Any type other than 0 to 3 lands here and drives the buttsmall_sample view.
            default:
                androidx.fragment.app.Fragment fragment5 = this.fragment;
                SharedPreferences sharedPreferences5 = this.preferences;
                float f5 = this.baseSize;
                Context context5 = this.context;
                Objects.requireNonNull(fragment5);
                String string5 = sharedPreferences5.getString("pref_key_font_type_buttsmalltext", "default");
                preference.setTitle(((Integer) newValue).intValue() > 100 ? fragment5.getString(R.string.pref_title_ui_grid_view_font_size) + "+" + (((Integer) newValue).intValue() - 100) + "%" : fragment5.getString(R.string.pref_title_ui_grid_view_font_size) + (((Integer) newValue).intValue() - 100) + "%");
                double d5 = ((Integer) newValue).intValue() - 100;
                TextView textView5 = (TextView) fragment5.requireActivity().findViewById(R.id.buttsmall_sample);
                textView5.setText(fragment5.getString(R.string.font_sample));
                textView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((d5 / 100.0d * f5) + f5));
                textView5.setTypeface("default".equals(string5) ? FontLoader.load(context5, R.font.montserrat_medium) : Typeface.createFromAsset(context5.getAssets(), string5));
                SettingsActivity.settingsChanged = Boolean.TRUE;
                break;
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}

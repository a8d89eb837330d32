/*
 * Builds one preference page from the XML resource id passed through newInstance, and every
 * lifecycle step reads that id again through xml() to decide what page-specific work to do. On the
 * font page, each size preference gets a FontSizeListener carrying its base size, and each
 * matching type preference gets the shared FONT_TYPE listener. onCreateView then stacks the sample
 * layout above the preference list. On the radio page, the fragment binds to RadioService for its
 * whole lifetime, unbinds in onDestroy, and attaches listeners to the region and live-RDS
 * preferences.
 */
package GarroNia.OPEN_BRACE;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.tw.john.TWUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;

/**
 * A settings page built from one preference XML (Font, Radio and the plain pages). The Font page
 * shows the sample texts above its sliders and previews each size with {@link FontSizeListener}.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * FONT_KEYS and FONT_BASE_SIZES are parallel arrays, so both must keep the same length and
     * order; for example, index 2 pairs "pref_key_font_size_rdstext" with 20 sp.
     */
    static final String[] FONT_KEYS = {"pref_key_font_size_freqtext", "pref_key_font_size_maintext",
            "pref_key_font_size_rdstext", "pref_key_font_size_buttbigtext", "pref_key_font_size_buttsmalltext"};
    /** Size in sp that 100% stands for, per FONT_KEYS entry. */
    static final float[] FONT_BASE_SIZES = {48f, 30f, 20f, 20f, 12f};

    /** Radio page: the running radio service (bound) and, on Allwinner/TS9, its MCU link. */
    public RadioService service;
    public TWUtil twUtil;
    /**
     * Binding completes asynchronously, so service and twUtil stay null until onServiceConnected
     * fills them and become null again on disconnection. A binder that is not a LocalBinder leaves
     * both unchanged.
     */
    private final ServiceConnection radioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof RadioService.LocalBinder)) return;
            service = ((RadioService.LocalBinder) binder).getService();
            twUtil = service.controller.twUtil;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            twUtil = null;
        }
    };

    /**
     * The layout id travels in the arguments bundle under "xml", so a fragment the system
     * re-creates still knows which page it shows.
     */
    public static SettingsFragment newInstance(int xml) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("xml", xml);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * requireArguments throws when the fragment was created without arguments, so instances must
     * come from newInstance.
     */
    int xml() {
        return requireArguments().getInt("xml");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // With readAgain true, the XML defaults are applied for any keys that have no stored value
        // yet, before the page is inflated from the same resource.
        PreferenceManager.setDefaultValues(requireContext(), xml(), true);
        addPreferencesFromResource(xml());
        if (xml() == R.xml.preference_font) {
            SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
            for (int type = 0; type < FONT_KEYS.length; type++) {
                Preference size = findPreference(FONT_KEYS[type]);
                if (size != null) size.setOnPreferenceChangeListener(
                        new FontSizeListener(this, prefs, FONT_BASE_SIZES[type], requireContext(), type));
                // The type key is derived from the size key, so "pref_key_font_size_freqtext"
                // becomes "pref_key_font_type_freqtext". A lookup that finds nothing simply gets
                // no listener.
                Preference font = findPreference(FONT_KEYS[type].replace("_size_", "_type_"));
                if (font != null) font.setOnPreferenceChangeListener(UiPreferenceListeners.FONT_TYPE);
            }
        }
        if (xml() == R.xml.preference_radio) {
            // This bind is paired with the unbind in onDestroy, and both are keyed on the same
            // page test.
            requireContext().bindService(new Intent(requireContext(), RadioService.class), radioConnection, Context.BIND_AUTO_CREATE);
            // These two lookups are used without a null check, so the radio XML must define both
            // keys.
            findPreference("pref_key_radio_region_id").setOnPreferenceChangeListener(new ListenerAdapter(this, 4));
            Preference rds = findPreference("pref_key_radio_use_liverds");
            rds.setOnPreferenceChangeListener(new ListenerAdapter(rds, 0));
        }
    }

    @Override
    public void onDestroy() {
        if (xml() == R.xml.preference_radio) requireContext().unbindService(radioConnection);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        // Pages other than the font page return the standard list unchanged.
        if (xml() != R.xml.preference_font) return list;
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(inflater.inflate(R.layout.font_samples, page, false));
        // A height of 0 with weight 1 makes the list take all the space left below the samples.
        page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }
}

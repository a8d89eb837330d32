/*
 * Supplies the settings screen's tabs to a FragmentPagerAdapter. A device check on RadioService
 * flags (isPX, isS32 or isFYT7862 set, or isRadio not set) selects the short list of eight titles,
 * which leaves out key settings, or else the full list of nine. getPageTitle, getCount and getItem
 * each repeat that check, so index i refers to the same entry in all three. getItem maps the
 * chosen title resource to its fragment, with the about page as the fallback.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;

public final class SettingsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Array order is the tab order; getItem matches on these ids rather than on positions, so
     * reordering entries needs no change there.
     */
    public static final int[] titleResIdsFull = {
            R.string.title_short_ui_settings,
            R.string.title_short_theme_settings,
            R.string.title_short_font_settings,
            R.string.title_short_logo_settings,
            R.string.title_notify_settings,
            R.string.title_short_radio_settings,
            R.string.title_short_general_settings,
            R.string.title_short_key_settings,
            R.string.about_application
    };
    /**
     * Same as the full list without key settings, so the two lists differ from index 7 on.
     */
    public static final int[] titleResIdsShort = {
            R.string.title_short_ui_settings,
            R.string.title_short_theme_settings,
            R.string.title_short_font_settings,
            R.string.title_short_logo_settings,
            R.string.title_notify_settings,
            R.string.title_short_radio_settings,
            R.string.title_short_general_settings,
            R.string.about_application
    };
    public final Context context;

    public SettingsPagerAdapter(Context context, androidx.fragment.app.FragmentManager manager) {
        super(manager);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // The full-list title is looked up first and replaced on short-list devices, where
        // getCount keeps i below 8.
        String string = this.context.getResources().getString(titleResIdsFull[i]);
        if (RadioService.isPX || RadioService.isS32 || RadioService.isFYT7862 || !RadioService.isRadio) {
            string = this.context.getResources().getString(titleResIdsShort[i]);
        }
        return string;
    }

    @Override
    public int getCount() {
        // Must use the same device checks as getPageTitle, or titles and page count fall out of step.
        return (RadioService.isPX || RadioService.isS32 || RadioService.isFYT7862 || !RadioService.isRadio) ? 8 : 9;
    }

    /** Each page title maps to its page; Key and About, which nothing in the tree fills, are plain pages. */
    @Override
    public Fragment getItem(int i) {
        boolean shortList = RadioService.isPX || RadioService.isS32 || RadioService.isFYT7862 || !RadioService.isRadio;
        // For example, i=7 picks about_application on a short-list device and
        // title_short_key_settings otherwise.
        int title = shortList ? titleResIdsShort[i] : titleResIdsFull[i];
        if (title == R.string.title_short_ui_settings) return new UiPreferenceFragment();
        if (title == R.string.title_short_theme_settings) return new ThemeFragment();
        if (title == R.string.title_short_font_settings) return SettingsFragment.newInstance(R.xml.preference_font);
        if (title == R.string.title_short_logo_settings) return new LogosPreferenceFragment();
        if (title == R.string.title_notify_settings) return new NotificationSettingsFragment();
        if (title == R.string.title_short_radio_settings) return SettingsFragment.newInstance(R.xml.preference_radio);
        if (title == R.string.title_short_general_settings) return new GeneralSettingsFragment();
        if (title == R.string.title_short_key_settings) return SettingsFragment.newInstance(R.xml.preference_key);
        // Any title not matched above, which is the about entry in either list, gets the about
        // preferences page.
        return SettingsFragment.newInstance(R.xml.preference_about);
    }
}

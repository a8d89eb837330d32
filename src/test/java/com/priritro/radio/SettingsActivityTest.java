/*
 * Opens the settings screen's ViewPager pages in Robolectric, drives their preferences, and checks
 * what lands in the default SharedPreferences, in static flags on SettingsActivity, RadioService
 * and FmJni, in the file system, and on a main screen built afterwards. page() builds the activity
 * on first use, so any RadioService platform flag, which changes the page set, must be set before
 * the first page() call. reset() puts the static flags back after each test and destroys the
 * service that radioPage() starts and binds.
 */
package com.priritro.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.priritro.radio.ui.themes.ThemeView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import fmjni.FmJni;

import GarroNia.OPEN_BRACE.SettingsFragment;
import GarroNia.OPEN_BRACE.GeneralSettingsFragment;
import GarroNia.OPEN_BRACE.ThemeFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The preferences the pages write; tests seed inputs into it and read results from it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Built by the first page() call, or directly by tests that need a launch intent.
     */
    private SettingsActivity activity;
    /**
     * Set only by radioPage(); stays null otherwise, which reset() checks before destroying it.
     */
    private ServiceController<RadioService> radio;
    /**
     * Gives the patch test a system folder of its own, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        if (radio != null) radio.destroy();
        FmJni.rdsOn = 1;
        SettingsActivity.areaChanged = SettingsActivity.fytAreaChanged = SettingsActivity.fytAreaReload = false;
        RadioService.isFYT7862 = false;
        RadioService.isS32 = false;
        RadioService.isRadio = false;
        RadioService.isPX = false;
        // Drops the system folder override that the patch test points at its temporary folder.
        System.clearProperty("radio.system.dir");
        SettingsActivity.settingsChanged = Boolean.FALSE;
        SettingsActivity.languageChanged = Boolean.FALSE;
    }

    /**
     * Selecting a page and idling the main looper makes the pager create its fragment; the tag is
     * the one FragmentPagerAdapter gives a page, built from the pager id and the position.
     */
    private Fragment page(int position) {
        if (activity == null) activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.settings_pager + ":" + position);
    }

    /**
     * Runs only the preference's change listener and asserts it accepts the value; nothing is
     * stored by this, so tests that need the stored value call setValue or setValues after it.
     */
    private void change(Preference preference, Object value) {
        assertTrue(preference.callChangeListener(value));
    }

    @Test
    public void mainScreenMenuOpensSettingsAndEveryPageOpens() {
        RadioActivity.introDone = true; // the first-run intro was finished before
        RadioActivity main = Robolectric.buildActivity(RadioActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.string.settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals(8, activity.viewPager.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            Fragment page = page(i);
            assertNotNull("page " + i, page.getView());
            if (page instanceof PreferenceFragmentCompat) assertNotNull(((PreferenceFragmentCompat) page).getPreferenceScreen());
        }
        // Page 5 is the Radio page, which holds the region list.
        assertNotNull(((PreferenceFragmentCompat) page(5)).findPreference("pref_key_radio_region_id"));
    }

    @Test
    public void keyPageOnlyOnPlainRadioPlatforms() {
        // Set before page(0) builds the activity, since the page count is fixed then; this
        // platform adds a ninth page, Key, at position 7.
        RadioService.isRadio = true;
        page(0);
        assertEquals(9, activity.viewPager.getAdapter().getCount());
        assertEquals("Key", activity.viewPager.getAdapter().getPageTitle(7).toString());
        assertNotNull(page(7).getView());
    }

    @Test
    public void uiPageStoresGridViewButtonTypeAndBackgroundAndMainScreenRebuilds() {
        PreferenceFragmentCompat ui = (PreferenceFragmentCompat) page(0);
        // Turning grid view on also stores list view as off.
        ui.findPreference("pref_key_ui_grid_view_enable").performClick();
        assertTrue(prefs.getBoolean("pref_key_ui_grid_view_enable", false));
        assertFalse(prefs.getBoolean("pref_key_ui_list_view_enable", true));

        MultiSelectListPreference buttons = ui.findPreference("pref_key_ui_button_type");
        // The title names the chosen button types: values 1 and 3 read Rounded, Border.
        change(buttons, new HashSet<>(Arrays.asList("1", "3")));
        buttons.setValues(new HashSet<>(Arrays.asList("1", "3")));
        assertEquals("Rounded, Border", buttons.getTitle().toString());

        ListPreference background = ui.findPreference("pref_key_ui_background");
        // A preset background opens a wallpaper grid; picking the fifth thumbnail and confirming
        // stores abstract5, whatever preset opened the dialog.
        change(background, "abstract2");
        AlertDialog grid = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView thumbs = grid.findViewById(R.id.wallpaper_recycler);
        // Measure and layout give the RecyclerView children to click; before them getChildAt has
        // nothing to return.
        thumbs.measure(0, 0);
        thumbs.layout(0, 0, 600, 2000);
        thumbs.getChildAt(4).performClick();
        grid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abstract5", prefs.getString("pref_key_ui_background_preset", null));

        // $$logo makes the logo zoom setting visible.
        change(background, "$$logo");
        assertTrue(ui.findPreference("pref_key_ui_logo_zoom").isVisible());
        // $$custom starts an image picker; the returned file URI is stored as its path.
        change(background, "$$custom");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file:///sdcard/bg.png")));
        assertEquals("/sdcard/bg.png", prefs.getString("pref_key_ui_background_image_uri", null));
        // $$solid opens a colour dialog whose OK stores a background colour.
        change(background, "$$solid");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.contains("pref_key_ui_background_color"));
        assertTrue(SettingsActivity.settingsChanged);

        // Back on the main screen the change is read: the screen is rebuilt and the flag cleared.
        RadioActivity.introDone = true; // the first-run intro was finished before
        // Building the main screen reads settingsChanged, rebuilds the screen and clears the flag.
        Robolectric.buildActivity(RadioActivity.class).setup();
        assertFalse(SettingsActivity.settingsChanged);
    }

    @Test
    public void themePageTogglesColoursAndPreviewsButtonType() {
        page(0); // the Theme page is built beside the UI page, before a button type is chosen there
        prefs.edit().putStringSet("pref_key_ui_button_type", new HashSet<>(Arrays.asList("1", "3"))).commit();
        ThemeFragment theme = (ThemeFragment) page(1);
        View root = theme.getView();
        ThemeView preview = root.findViewById(R.id.theme_preview);
        // Button types 1 and 3 show in the preview as pill shape and outline, with no gradient
        // fill.
        assertTrue(preview.pillShape && preview.outlined && !preview.gradientFill);
        int step = preview.cycleStep;
        // Each click advances the preview's cycle step, wrapping after four, so 3 goes back to 0.
        preview.performClick();
        assertEquals((step + 1) % 4, preview.cycleStep);

        ((CheckBox) root.findViewById(R.id.botbartext_check)).performClick();
        // Unticking bottom-bar text stores false and disables its control on the page.
        assertFalse(prefs.getBoolean("pref_key_ui_theme_botbartext_enabled", true));
        assertFalse(theme.botBarText.isEnabled());

        ((CheckBox) root.findViewById(R.id.accent_check)).setChecked(true);
        ColorSeekBar accent = root.findViewById(R.id.accent_colorbar);
        // Moving the accent bar to 50 stores both the position and the colour there, and the
        // page's accentColor follows.
        accent.setColorBarPosition(50);
        assertEquals(50, prefs.getInt("pref_key_ui_theme_accent_color_pos", -1));
        assertEquals(accent.getColor(), prefs.getInt("pref_key_ui_theme_accent_color", 0));
        assertEquals(accent.getColor(), theme.accentColor);
    }

    @Test
    public void fontPagePreviewsSizeAndNotifyPageStoresToggle() {
        PreferenceFragmentCompat font = (PreferenceFragmentCompat) page(2);
        SeekBarPreference freq = font.findPreference("pref_key_font_size_freqtext");
        // The value is a percentage: 125 adds +25% to the title, and the sample measures 60 sp
        // (pixels divided by scaledDensity), which with 72 sp at 150 in the main-screen test fits
        // a 48 sp base.
        change(freq, 125);
        freq.setValue(125);
        assertEquals(125, prefs.getInt("pref_key_font_size_freqtext", 0));
        assertEquals(activity.getString(R.string.pref_title_ui_grid_view_font_size) + "+25%", freq.getTitle().toString());
        TextView sample = activity.findViewById(R.id.freq_sample);
        assertEquals(60f, sample.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        PreferenceFragmentCompat notify = (PreferenceFragmentCompat) page(4);
        // The metadata notification switch starts on, so one click stores false.
        notify.findPreference("pref_key_ui_enable_metadata_notification").performClick();
        assertFalse(prefs.getBoolean("pref_key_ui_enable_metadata_notification", true));
        // The station-name switch is read back through PreferenceStore, as the main screen reads
        // it.
        notify.findPreference("pref_key_ui_metadata_use_station_name").performClick();
        assertTrue(new GarroNia.OPEN_BRACE.PreferenceStore(activity).useStationName());
        assertTrue(SettingsActivity.settingsChanged);
    }

    private void choose(PreferenceFragmentCompat page, String key, String value) {
        ListPreference list = page.findPreference(key);
        // Unlike change(), a rejected value is skipped without failing the test.
        if (list.callChangeListener(value)) list.setValue(value); // as the list dialog does
    }

    @Test
    public void mainScreenShowsWhatTheUiThemeAndFontPagesWrite() {
        RadioService.isPX = true; // the temperature item is offered on PX units
        PreferenceFragmentCompat ui = (PreferenceFragmentCompat) page(0);
        // Toggles four UI switches; the main screen below must show btn_prev and freq_text gone
        // and freq_bar shown.
        for (String key : new String[]{"pref_key_ui_show_arrows", "pref_key_ui_hide_freq", "pref_key_ui_display_freq_bar", "pref_key_ui_hide_statusbar"}) {
            ui.findPreference(key).performClick();
        }
        // List side 1 puts the station list second in content_row, clock mode 2 shows the clock,
        // and temperature mode 1 shows the battery temperature.
        choose(ui, "pref_key_ui_list_side", "1");
        choose(ui, "pref_key_ui_clock_when", "2");
        choose(ui, "pref_key_ui_temp_when", "1");
        choose(ui, "pref_key_ui_background", "$$solid");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On the Theme page the frequency slider is turned off and an accent colour set, as in the
        // theme test.
        View theme = page(1).getView();
        ((CheckBox) theme.findViewById(R.id.fslider_check)).performClick();
        ((CheckBox) theme.findViewById(R.id.accent_check)).setChecked(true);
        ((ColorSeekBar) theme.findViewById(R.id.accent_colorbar)).setColorBarPosition(50);
        PreferenceFragmentCompat font = (PreferenceFragmentCompat) page(2);
        SeekBarPreference freqSize = font.findPreference("pref_key_font_size_freqtext");
        // 150% frequency text and a serif font for the main texts.
        if (freqSize.callChangeListener(150)) freqSize.setValue(150);
        choose(font, "pref_key_font_type_maintext", "fonts/DejaVuSerif.ttf");
        assertTrue(SettingsActivity.settingsChanged);

        RadioActivity.introDone = true; // the first-run intro was finished before
        // A fresh main screen must show everything written above.
        RadioActivity main = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertEquals(prefs.getInt("pref_key_ui_background_color", 0), ((ColorDrawable) main.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals(View.GONE, main.findViewById(R.id.btn_prev).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.freq_text).getVisibility());
        assertEquals(R.id.recycler_view, ((ViewGroup) main.findViewById(R.id.content_row)).getChildAt(1).getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.clock_text).getVisibility());
        // Battery temperature arrives in tenths of a degree: 253 shows as 25.3 °C.
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 253));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25.3 \u00B0C", ((TextView) main.findViewById(R.id.temp_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.freq_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.freq_slider).getVisibility());
        // The accent colour tints the power button.
        assertEquals(prefs.getInt("pref_key_ui_theme_accent_color", 0), main.findViewById(R.id.btn_power).getBackgroundTintList().getDefaultColor());
        TextView freq = main.findViewById(R.id.freq_text);
        // 150% of the same 48 sp base gives 72 sp.
        assertEquals(72f, freq.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The main-text font reaches the PS line too.
        assertEquals("fonts/DejaVuSerif.ttf", shadowOf(((TextView) main.findViewById(R.id.ps_text)).getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void generalPageLanguageShortcutAndRestore() throws Exception {
        // Set before page(6) builds the activity; on this platform the shortcut summary ends with
        // the platform's own equalizer package.
        RadioService.isFYT7862 = true;
        // Written as a serialized HashMap before the page is built, so Restore is enabled and has
        // values to copy.
        File backup = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "NavRadio_Preferences");
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(backup))) {
            out.writeObject(new java.util.HashMap<>(java.util.Map.of("pref_key_ui_grid_view", "3x2", "pref_key_ui_grid_view_enable", true)));
        }
        GeneralSettingsFragment general = (GeneralSettingsFragment) page(6);
        assertTrue(general.findPreference("restore").isEnabled());
        assertTrue(general.findPreference("pref_shortcut_package_name").getSummary().toString().endsWith("(com.syu.eq)"));

        ListPreference language = general.findPreference("pref_key_general_language");
        // DE switches the activity's resources to German at once and marks the language as
        // changed.
        change(language, "DE");
        assertEquals(Locale.GERMAN.getLanguage(), activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(SettingsActivity.languageChanged);
        // Restore copies both backed-up values into the preferences, the string and the boolean
        // alike.
        general.findPreference("restore").performClick();
        assertEquals("3x2", prefs.getString("pref_key_ui_grid_view", ""));
        assertTrue(prefs.getBoolean("pref_key_ui_grid_view_enable", false));
    }

    @Test
    public void restoredSettingsShowOnTheMainScreenOnReturn() throws Exception {
        File backup = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "NavRadio_Preferences");
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(backup))) {
            out.writeObject(new java.util.HashMap<>(java.util.Map.of("pref_key_ui_hide_freq", true)));
        }
        RadioActivity.introDone = true; // the first-run intro was finished before
        // The main screen is paused and stopped while Settings is open and the backup is restored
        // there; its restart must rebuild it so hide_freq takes effect.
        org.robolectric.android.controller.ActivityController<RadioActivity> main = Robolectric.buildActivity(RadioActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.string.settings);
        activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        main.pause().stop();
        ((GeneralSettingsFragment) page(6)).findPreference("restore").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.restart().start().resume(); // back from Settings: the main screen is built again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.get().findViewById(R.id.freq_text).getVisibility());
    }

    @Test
    public void mainScreenMenuOpensTheEqualizerShortcut() {
        // With a stored shortcut package, the menu item starts the launcher activity that the
        // package manager resolves for that package.
        prefs.edit().putString("pref_shortcut_package_name", "com.tw.eq").commit();
        android.content.pm.ResolveInfo eq = new android.content.pm.ResolveInfo();
        eq.activityInfo = new android.content.pm.ActivityInfo();
        eq.activityInfo.packageName = "com.tw.eq";
        eq.activityInfo.name = "com.tw.eq.EQActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tw.eq"), eq);
        RadioActivity.introDone = true;
        RadioActivity main = Robolectric.buildActivity(RadioActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.string.equalizer_btn);
        assertEquals("com.tw.eq.EQActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autostartSwitchStartsTheRadioWhenTheHeadUnitHasBooted() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A boot with autostart unset starts nothing; getNextStartedService takes the entry it
        // returns, so the second check sees only the new start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedService());
        prefs.edit().putBoolean("pref_key_radio_enable_autostart", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RadioService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void s32PatchSwitchSwapsTheCarServiceApk() throws Exception {
        RadioService.isS32 = true;
        // Builds system/app and system/priv-app/carService holding carService.apk and a .patch
        // file beside it, then points the code at that folder through radio.system.dir.
        File system = tmp.newFolder("system");
        assertTrue(new File(system, "app").mkdir());
        File app = new File(system, "priv-app/carService");
        assertTrue(app.mkdirs());
        assertTrue(new File(app, "carService.apk").createNewFile());
        assertTrue(new File(app, "carService.apk.patch").createNewFile());
        System.setProperty("radio.system.dir", system.getPath());
        SwitchPreference patched = ((GeneralSettingsFragment) page(6)).findPreference("pref_key_radio_enable_patchedserver");
        assertFalse(patched.isChecked());
        // Switching on leaves a .org file and no .patch; switching off does the reverse.
        patched.performClick();
        assertTrue(patched.isChecked());
        assertTrue(new File(app, "carService.apk.org").exists() && !new File(app, "carService.apk.patch").exists());
        patched.performClick();
        assertFalse(patched.isChecked());
        assertTrue(new File(app, "carService.apk.patch").exists() && !new File(app, "carService.apk.org").exists());
    }

    /** The Radio page with the radio service running (FYT7862 tuner stand-in) and bound. */
    private SettingsFragment radioPage() {
        // The service is created and its binder registered before page 5 is built, so the page
        // binds to this instance; radio is kept for reset() to destroy.
        radio = Robolectric.buildService(RadioService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), radio.get().onBind(null));
        return (SettingsFragment) page(5);
    }

    @Test
    public void radioPageAreaPicksTheBandTableOfTheRunningService() {
        SettingsFragment page = radioPage();
        // The page holds the running service itself.
        assertEquals(radio.get(), page.service);
        assertEquals(10, radio.get().getBand().stepValue); // opening the page alone keeps the area
        ListPreference area = page.findPreference("pref_key_radio_region_id");
        if (area.callChangeListener("5")) area.setValue("5"); // as the list dialog does
        shadowOf(Looper.getMainLooper()).idle();
        // A new area sets both change flags, and the bound service's band becomes region 5's: top
        // 107.90, 0.20 MHz step.
        assertTrue(SettingsActivity.areaChanged && SettingsActivity.fytAreaChanged);
        assertEquals(10790, radio.get().getBand().maxValue);
        assertEquals(20, radio.get().getBand().stepValue);
    }

    @Test
    public void radioPageRdsSwitchReachesTheTuner() {
        SwitchPreference rds = radioPage().findPreference("pref_key_radio_use_liverds");
        // The RDS switch writes through to the tuner's rdsOn, 1 when on and 0 when off; reset()
        // sets it back to 1.
        rds.performClick();
        assertTrue(rds.isChecked());
        assertEquals(1, FmJni.rdsOn);
        rds.performClick();
        assertFalse(rds.isChecked());
        assertEquals(0, FmJni.rdsOn);
    }
}

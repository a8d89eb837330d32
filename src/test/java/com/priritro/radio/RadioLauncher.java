/*
 * Starts the whole app under Robolectric with native graphics in a 1024x600 landscape mdpi
 * configuration and reports what it shows instead of asserting anything. start registers a created
 * RadioService for binding and builds RadioActivity; with radio.firstRun set, it builds the intro
 * from the activity's next started intent. It can also apply settings from radio.settings or press
 * scan with radio.scan. It then drains the worker loopers and advances the main looper for two
 * seconds. Finally it prints every visible non-empty TextView and the station list, and draws the
 * shown window into target/screenshot.png. changeSettings reaches each preference through
 * SettingsActivity's pager and rebuilds the main screen afterwards.
 */
package com.priritro.radio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric (README): the real Application, then the launcher activity;
 * prints what the main screen (or, with -Dradio.firstRun=true, the first-run intro) shows and writes target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class RadioLauncher {

    @Test
    public void start() throws Exception {
        // The service the activity starts and binds (Robolectric binds only what it is given).
        RadioService service = Robolectric.buildService(RadioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), service.onBind(null));
        // -Dradio.firstRun=true: a first start, where the intro opens instead of the main screen.
        boolean firstRun = Boolean.getBoolean("radio.firstRun");
        RadioActivity.introDone = !firstRun; // otherwise the first-run intro was finished before
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        String settings = System.getProperty("radio.settings", "");
        // Settings are applied only on the main screen; changeSettings returns a rebuilt activity
        // that replaces the one built above.
        if (!firstRun && !settings.isEmpty()) activity = changeSettings(activity, settings);
        android.app.Activity shown = activity;
        if (firstRun) {
            // With the intro not yet done, the activity starts DefaultIntro; building it from that
            // intent makes the intro the screen that is printed and drawn.
            shown = Robolectric.buildActivity(com.priritro.radio.ui.intro.DefaultIntro.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
        } else if (Boolean.getBoolean("radio.scan")) activity.findViewById(R.id.btn_scan).performClick();
        for (int i = 0; i < 40; i++) { // 2 s; S32 events pass the hub's own thread first, FYT tuner work its own
            for (Looper l : ShadowLooper.getAllLoopers()) {
                String thread = l.getThread().getName();
                // Only loopers on the two named threads are drained, and only while those threads
                // are alive. The main looper then advances 50 ms, so 40 rounds make 2000 ms.
                if (l.getThread().isAlive() && ("RadioEventHubThread".equals(thread) || "FytRadioHandler".equals(thread))) shadowOf(l).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = shown.getWindow().getDecorView();
        System.out.println(firstRun ? "== first-run intro ==" : "== main screen ==");
        print(root);
        System.out.println("stations: " + service.stations.size());
        for (Station s : service.stations) System.out.println("  " + s.freq + (s.name != null ? " " + s.name : ""));
        // The bitmap takes the decor view's laid-out size under the configured qualifiers; PNG is
        // lossless, so the quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * -Dradio.settings=key=value,...: opens Settings from the main screen's menu, changes each setting on the page
     * that offers it (switch: true/false, slider: a number, list: an entry value), then the main screen is built again.
     */
    private static RadioActivity changeSettings(RadioActivity main, String settings) {
        // Clicking the Settings menu item records a started intent, which is used to build the
        // real SettingsActivity.
        shadowOf(main).clickMenuItem(R.string.settings);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (String setting : settings.split(",")) {
            // Each entry must be key=value; a limit of 2 keeps any '=' inside the value.
            String[] keyValue = setting.split("=", 2);
            Preference preference = null;
            // Pages are searched in order until the key is found. Each page is selected and the
            // looper idled so that its fragment exists under the "android:switcher:<pager
            // id>:<position>" tag FragmentPagerAdapter gives it.
            for (int page = 0; preference == null && page < screen.viewPager.getAdapter().getCount(); page++) {
                screen.viewPager.setCurrentItem(page);
                shadowOf(Looper.getMainLooper()).idle();
                Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.settings_pager + ":" + page);
                if (fragment instanceof PreferenceFragmentCompat) preference = ((PreferenceFragmentCompat) fragment).findPreference(keyValue[0]);
            }
            // A value is stored only if the preference's change listener accepts it, as it would
            // for a user's change. A key found on no page, a refused value or another preference
            // type ends in the "not offered" line.
            if (preference instanceof TwoStatePreference && preference.callChangeListener(Boolean.parseBoolean(keyValue[1]))) {
                ((TwoStatePreference) preference).setChecked(Boolean.parseBoolean(keyValue[1]));
            } else if (preference instanceof SeekBarPreference && preference.callChangeListener(Integer.parseInt(keyValue[1]))) {
                ((SeekBarPreference) preference).setValue(Integer.parseInt(keyValue[1]));
            } else if (preference instanceof ListPreference && preference.callChangeListener(keyValue[1])) {
                ((ListPreference) preference).setValue(keyValue[1]);
            } else {
                System.out.println("setting not offered: " + setting);
            }
        }
        // Both activities are finished and a fresh main screen is built, so the new screen reads
        // the changed preferences.
        screen.finish();
        main.finish();
        return Robolectric.buildActivity(RadioActivity.class).setup().get();
    }

    /**
     * Walks the tree depth-first; a view that is not VISIBLE is skipped together with all its
     * children. An id is printed only when the view has one.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}

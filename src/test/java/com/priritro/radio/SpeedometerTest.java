/*
 * Robolectric tests for the speed gauge on the main radio screen. Before each test the intro flag
 * is set, fine location is granted and "pref_key_ui_speed_when" is stored as "1". Each test then
 * builds RadioActivity and drives it with simulated GPS fixes and synthetic touches. The asserts
 * cover the gauge's speed, unit, saved position, tap-cycled style and visibility. Preferences are
 * committed before an activity is built, and the unit test builds a second screen after changing
 * the unit, so each screen reads the settings that exist when it is built.
 */
package com.priritro.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import com.github.anastr.speedviewlib.Gauge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void speedometerOn() {
        // With the flag true, building RadioActivity opens the main screen instead of finishing
        // and starting the first-run intro.
        RadioActivity.introDone = true; // intro already seen
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the gauge's GPS updates can be requested.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // "1" shows the speedometer; hiddenWhenTheSettingSaysNever stores "0" and expects no gauge
        // at all.
        prefs.edit().putString("pref_key_ui_speed_when", "1").commit();
    }

    @After
    public void reset() {
        // The flag is static and outlives the test, so it is put back to the first-run state for
        // other test classes.
        RadioActivity.introDone = false;
    }

    /**
     * Speed is in metres per second. Idling the main looper runs the location listener before the
     * caller asserts on the gauge.
     */
    private void driveAt(float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(metresPerSecond);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times and meta state are all 0. The event is recycled back to the pool
        // once the view has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void gpsSpeedShowsInTheChosenUnit() {
        // Unit "1" is miles per hour: 10 m/s is shown as 22.37 mph, a factor of about 2.237.
        prefs.edit().putString("pref_key_ui_speed_unit", "1").commit();
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        driveAt(10f);
        assertEquals(22.37f, activity.speedGauge.getSpeed(), 0.001f);
        assertEquals("mph", activity.speedGauge.getUnit());

        prefs.edit().putString("pref_key_ui_speed_unit", "0").commit();
        // A fresh screen picks up unit "0": 10 m/s × 3.6 = 36 km/h.
        RadioActivity metric = Robolectric.buildActivity(RadioActivity.class).setup().get();
        driveAt(10f);
        assertEquals(36f, metric.speedGauge.getSpeed(), 0.001f);
        assertEquals("km/h", metric.speedGauge.getUnit());
    }

    @Test
    public void pauseStopsAndResumeRestartsTheSpeed() {
        ActivityController<RadioActivity> screen = Robolectric.buildActivity(RadioActivity.class).setup();
        // Pausing must remove every location listener, and resuming must register one again so the
        // fix below still reaches the gauge.
        screen.pause(); // e.g. Settings opened
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getRequestLocationUpdateListeners().isEmpty());
        screen.resume();
        driveAt(10f);
        assertEquals(36f, screen.get().speedGauge.getSpeed(), 0.001f);
    }

    @Test
    public void draggedGaugeKeepsItsPlace() {
        Gauge gauge = Robolectric.buildActivity(RadioActivity.class).setup().get().speedGauge;
        // The drag goes from (100, 100) to (130, 70), that is 30 px right and 30 px up. It is
        // saved as X 30 and Y 30.
        touch(gauge, MotionEvent.ACTION_DOWN, 100, 100);
        touch(gauge, MotionEvent.ACTION_MOVE, 130, 70);
        touch(gauge, MotionEvent.ACTION_UP, 130, 70);
        assertEquals(30, prefs.getInt("pref_key_ui_speedometerPosX", -1));
        assertEquals(30, prefs.getInt("pref_key_ui_speedometerPosY", -1));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                Robolectric.buildActivity(RadioActivity.class).setup().get().speedGauge.getLayoutParams();
        // A newly built screen places the gauge from the saved values: X becomes the start margin
        // and Y the bottom margin.
        assertEquals(30, params.getMarginStart());
        assertEquals(30, params.bottomMargin);
    }

    @Test
    public void tapsChangeTheStyleAndPastSixTheAlternativeGauge() {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        for (int i = 1; i <= 7; i++) {
            // Down and up at one point make a tap, not a drag. Each tap raises gaugeStyle by one.
            // On the 7th pass the style is still 6, so that tap goes to speedGauge and lifts the
            // style to 7. From then on the alternative gauge is the one that is shown.
            touch(activity.gaugeStyle > 6 ? activity.altSpeedGauge : activity.speedGauge, MotionEvent.ACTION_DOWN, 50, 50);
            touch(activity.gaugeStyle > 6 ? activity.altSpeedGauge : activity.speedGauge, MotionEvent.ACTION_UP, 50, 50);
            assertEquals(i, activity.gaugeStyle);
        }
        // From style 7, only the alternative gauge is visible, and it receives the GPS speed.
        assertEquals(View.GONE, activity.speedGauge.getVisibility());
        assertEquals(View.VISIBLE, activity.altSpeedGauge.getVisibility());
        driveAt(10f);
        assertEquals(36f, activity.altSpeedGauge.getSpeed(), 0.001f);
    }

    @Test
    public void hiddenWhenTheSettingSaysNever() {
        prefs.edit().putString("pref_key_ui_speed_when", "0").commit();
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // "Never" creates no gauge and registers no location listener.
        assertNull(activity.speedGauge);
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getRequestLocationUpdateListeners().isEmpty());
    }
}

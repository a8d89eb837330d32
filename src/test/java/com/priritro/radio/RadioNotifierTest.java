/*
 * Checks the media notification, its metadata, the station-info toast and media-button handling
 * against a RadioService created directly, with no activity. Each test stores two stations, City
 * at 8750 and Rock at 9810, in the station_list preference and sets the radio.stations property.
 * It turns the RDS preference on, creates the service and tunes position 0. Tuning work passes to
 * the FmRadioController's fytRadioHandler thread and back, so idle drains the main looper, then
 * that handler's looper, then the main looper again. The notification is read by id 7 from the
 * shadow NotificationManager.
 */
package com.priritro.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetec.autoradio.RadioMediaButtonReceiver;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Media notification, its metadata and the media keys, on the running RadioService. */
@RunWith(RobolectricTestRunner.class)
public class RadioNotifierTest {
    private ServiceController<RadioService> controller;
    private RadioService service;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Two stations in the list; the tuner stand-in hears them with RDS. */
    public static void prepareStations(Application app) {
        // The texts in these entries, Latest news and Rock all day, are what the tests expect as
        // the notification's content text.
        System.setProperty("radio.stations", "8750:40:NEWS FM:Latest news:1:P,9810:60:ROCK 98:Rock all day:11");
        // The list is stored as Gson JSON. Its names, City and Rock, differ from the property's
        // names, and the tests expect these list names as titles.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("station_list", new Gson().toJson(
                List.of(new Station("City", 8750, 0), new Station("Rock", 9810, 0)))).commit();
    }

    @Before
    public void start() {
        prepareStations(app);
        // The Radio page's RDS switch is on, so the RDS text reaches the metadata.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_radio_use_liverds", true).commit();
        controller = Robolectric.buildService(RadioService.class).create();
        service = controller.get();
        // Every test therefore begins at City, 8750.
        service.setStationbyPosition(0);
        idle();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /** The main thread, then the tuner's thread and what it hands back. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(GarroNia.OPEN_BRACE.FmRadioController.fytRadioHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown() {
        // Id 7 is also the foreground id checked in the first test; the result is null once that
        // notification is removed.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(7);
    }

    private String title() {
        return String.valueOf(shown().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationShowsTheStationAndItsButtonsAct() throws Exception {
        assertEquals("City", title());
        assertEquals("Latest news", String.valueOf(shown().extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shown();
        assertEquals(new ComponentName(app, RadioActivity.class), shadowOf(n.contentIntent).getSavedIntent().getComponent());
        // The n read earlier is reused: action 2 steps to Rock (9810) and action 0 goes back to
        // 8750. Action 1, read from the current notification, powers off and removes the
        // notification.
        n.actions[2].actionIntent.send();
        idle();
        assertEquals("Rock", title());
        assertEquals(9810, service.getFreq());
        n.actions[0].actionIntent.send();
        idle();
        assertEquals(8750, service.getFreq());
        shown().actions[1].actionIntent.send();
        idle();
        assertFalse(service.powered);
        assertNull(shown());
    }

    @Test
    public void metadataFollowsTheStationAndTheForegroundFollowsTheSwitch() {
        service.setStationbyPosition(1);
        idle();
        assertEquals("Rock", service.mNotifyData.title);
        assertEquals("Rock all day", service.mNotifyData.contentText);
        // Field 1 set to PTY ("3"): the title follows at the next change.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_title_ui_metadata_field1", "3").commit();
        service.setStationbyPosition(0);
        idle();
        // Once field 1 is set to PTY, the title shows the PTY name instead of the station name,
        // while the content text stays the RDS text.
        assertEquals("News", service.mNotifyData.title);
        assertEquals("Latest news", service.mNotifyData.contentText);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_key_ui_enable_metadata_notification", false).commit();
        service.setStationbyPosition(1);
        idle();
        // Turning the notification preference off takes the service out of the foreground and
        // removes the notification. Turning it on again restores both without a station change,
        // and the PTY title setting still applies.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shown());
        // On again: the service is back in the foreground with its notification.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_key_ui_enable_metadata_notification", true).commit();
        idle();
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals("Rock Music", title());
    }

    @Test
    public void stationChangeShowsTheStationInfoToastAsTheNotifyPageSets() {
        // 48 is the value of Gravity.TOP and 1 that of Toast.LENGTH_LONG. A transparency of 40
        // gives an alpha of 1 - 40/100 = 0.6.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_ui_station_info_toasts_position", "48")
                .putString("pref_key_ui_station_info_toasts_duration", "1").putInt("pref_key_ui_station_info_toasts_transparency", 40).commit();
        service.nextStation();
        idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Rock\n98.10 MHz", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(0.6f, toast.getView().getAlpha(), 0.01f);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_ui_display_station_info_toasts", false).commit();
        service.nextStation();
        idle();
        // With toasts off, the next station change shows no new toast, so the latest is still the
        // same object.
        assertEquals(toast, ShadowToast.getLatestToast());
    }

    @Test
    public void tallImageIsFittedIntoTheArtworkBox() {
        android.graphics.Bitmap tall = android.graphics.Bitmap.createBitmap(100, 200, android.graphics.Bitmap.Config.ARGB_8888);
        // Height is the limiting side: 225/200 = 1.125, so the width becomes 100 × 1.125 = 112.5,
        // stored as 112.
        android.graphics.Bitmap fitted = GarroNia.OPEN_BRACE.RadioNotificationUpdater.scaleBitmap(tall, 225, 225);
        assertEquals(112, fitted.getWidth());
        assertEquals(225, fitted.getHeight());
    }

    private void key(int action, int code, int flags) {
        long now = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(now, now, action, code, 0, 0, 0, 0, flags);
        // The explicit class delivers the broadcast straight to RadioMediaButtonReceiver.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, RadioMediaButtonReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, event));
        idle();
    }

    @Test
    public void mediaKeyPressStepsTheStationOnce() {
        // A short press acts on key-up: the down event leaves 8750 and the up event steps to 9810.
        // A down event flagged as a long press acts at once, and its key-up changes nothing.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
        assertEquals(8750, service.getFreq());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
        assertEquals(9810, service.getFreq());
        // A long press seeks once; its key-up does nothing more.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.FLAG_LONG_PRESS);
        assertEquals(8750, service.getFreq());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
        assertEquals(8750, service.getFreq());
        assertEquals(0, service.currentStation);
    }
}

/*
 * Tests of both home-screen widget providers against a running RadioService. The shadow
 * AppWidgetManager creates each widget. The service is created and tuned, and the main looper is
 * idled so the service's broadcasts reach the providers, which redraw their views. The tests check
 * the shown texts, the next, previous and power buttons, the background colour and logo of a paid
 * widget, and how the station receiver is registered. Paid mode comes from a Proxy checker placed
 * in RenderCapability.instance. Static fields outlive each test's application, so they are
 * restored or cleared.
 */
package com.priritro.radio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioNotifierTest;
import com.priritro.radio.RadioService;
import com.priritro.radio.ServiceActivity;
import com.priritro.radio.Station;
import com.priritro.radio.graphics.render.RenderCapability;
import com.priritro.radio.licensing.EntitlementChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

/** Both home-screen widgets on the running RadioService's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class RadioWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow manager's createWidget inflates a layout for a provider, and getViewFor returns
     * the view as last drawn.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * A shared body for both widget kinds, since they show the same fields under the same ids.
     */
    private void showsStationAndButtonsAct(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = widgets.createWidget(provider, layout);
        // RadioNotifierTest.prepareStations supplies the stations whose names and RDS texts the
        // asserts below expect.
        RadioNotifierTest.prepareStations(app);
        ServiceController<RadioService> controller = Robolectric.buildService(RadioService.class).create();
        RadioService service = controller.get();
        // Tuning posts the station broadcast, and idling delivers it to the widget.
        service.setStationbyPosition(0);
        idle();
        View widget = widgets.getViewFor(id);
        assertEquals("City", text(widget, R.id.RDS_PS));
        // Frequencies are kept in hundredths of a MHz: 8750 is shown as "87.50".
        assertEquals("87.50", text(widget, R.id.freqView));
        assertEquals("Latest news", text(widget, R.id.rds_text));
        assertEquals("News", text(widget, R.id.PTYName));
        // Without a logo (unpaid) the body gets the plain translucent background.
        assertEquals(0x28222222, ((ColorDrawable) widget.getBackground()).getColor());

        widget.findViewById(R.id.widgetNextStationBtn).performClick();
        idle();
        // Next moves to the second station, at 9810, that is 98.10 MHz.
        assertEquals(9810, service.getFreq());
        assertEquals("Rock", text(widgets.getViewFor(id), R.id.RDS_PS));
        assertEquals("Rock all day", text(widgets.getViewFor(id), R.id.rds_text));
        widgets.getViewFor(id).findViewById(R.id.widgetPrevStationBtn).performClick();
        idle();
        assertEquals(8750, service.getFreq());

        widgets.getViewFor(id).performClick();
        // Clicking the widget body opens the main screen.
        assertEquals(new ComponentName(app, RadioActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        // The service is destroyed so it does not carry over to later tests.
        controller.destroy();
    }

    @Test
    public void extendedWidgetShowsTheStationAndItsButtonsAct() {
        showsStationAndButtonsAct(RadioWidgetExtended.class, R.layout.radio_widget_extended);
    }

    @Test
    public void verticalWidgetShowsTheStationAndItsButtonsAct() {
        showsStationAndButtonsAct(RadioWidgetVertical.class, R.layout.radio_widget_vertical);
    }

    @After
    public void forgetReceivers() { // the fields outlive this test's application
        RadioWidgetExtended.registeredReceiver = null;
        RadioWidgetVertical.registeredReceiver = null;
    }

    /** Both paid widgets, coloured background on, showing a station whose logo is all one colour. */
    private View[] paidWidgetsWithLogo(int colour) throws Exception {
        // A 300×300 logo of one colour makes every colour the widget takes from the logo equal
        // that colour.
        File logo = new File(app.getFilesDir(), "logo.png");
        Bitmap plain = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RenderCapability unpaid = RenderCapability.instance; // put back below: the field outlives this test
        // The proxy answers true to isPremiumCachedBlocking and null to every other method, which
        // is enough to make the widgets draw as paid.
        RenderCapability.instance = new RenderCapability((EntitlementChecker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EntitlementChecker.class}, (proxy, method, args) -> method.getName().equals("isPremiumCachedBlocking") ? true : null), 0);
        try {
            // Turns the coloured background on and stores a single station, "Red" at 8750, with
            // the logo file.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_radio_enable_colored_widget_bg", true)
                    .putString("station_list", new Gson().toJson(List.of(new Station("Red", 8750, 0, "u1", logo.getPath())))).commit();
            int extended = widgets.createWidget(RadioWidgetExtended.class, R.layout.radio_widget_extended);
            int vertical = widgets.createWidget(RadioWidgetVertical.class, R.layout.radio_widget_vertical);
            ServiceController<RadioService> controller = Robolectric.buildService(RadioService.class).create();
            controller.get().setStationbyPosition(0);
            idle();
            // The views are taken while the service is still running, before it is destroyed.
            View[] views = {widgets.getViewFor(extended), widgets.getViewFor(vertical)};
            controller.destroy();
            return views;
        } finally {
            RenderCapability.instance = unpaid;
        }
    }

    @Test
    public void paidWidgetsShowTheLogoAndTakeItsColour() throws Exception {
        for (View widget : paidWidgetsWithLogo(Color.RED)) {
            // The body takes the logo's colour at alpha 0x99 (the plain body is 0x28222222).
            assertEquals(0x99, Color.alpha(((ColorDrawable) widget.getBackground()).getColor()));
            // A paid widget shows the logo as a bitmap.
            assertTrue(((ImageView) widget.findViewById(R.id.logoImg)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void paidWidgetsWriteBlackOnABrightLogoColour() throws Exception {
        for (View widget : paidWidgetsWithLogo(Color.LTGRAY)) {
            // Light grey counts as bright, so the station name is drawn in black.
            assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.RDS_PS)).getCurrentTextColor());
        }
    }

    @Test
    public void eachWidgetKindRegistersOneReceiverForTheAppAloneUntilDisabled() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Three instances of each kind stand for separate provider objects. Two updates on
        // different instances still leave one receiver, and a third instance's onDisabled removes
        // it. So registration is tracked across instances, in the static field cleared after each
        // test.
        for (AppWidgetProvider[] kind : new AppWidgetProvider[][] {{new RadioWidgetExtended(), new RadioWidgetExtended(), new RadioWidgetExtended()},
                {new RadioWidgetVertical(), new RadioWidgetVertical(), new RadioWidgetVertical()}}) {
            // The system makes a new provider for each update.
            kind[0].onUpdate(app, manager, new int[0]);
            kind[1].onUpdate(app, manager, new int[0]);
            List<ShadowApplication.Wrapper> heard = receiversOf(kind[0].getClass());
            assertEquals(1, heard.size());
            // Masking to the two export flags shows the receiver is registered not exported, so
            // other apps cannot send it broadcasts.
            assertEquals(Context.RECEIVER_NOT_EXPORTED, heard.get(0).flags & (Context.RECEIVER_NOT_EXPORTED | Context.RECEIVER_EXPORTED));
            kind[2].onDisabled(app);
            assertEquals(0, receiversOf(kind[0].getClass()).size());
        }
    }

    private List<ShadowApplication.Wrapper> receiversOf(Class<?> provider) {
        // Only receivers of the given provider class that listen for the station info action are
        // counted.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass() == provider && w.intentFilter.hasAction("com.priritro.radio.info.station")).collect(Collectors.toList());
    }

    @Test
    public void verticalPowerButtonStartsTheRadio() {
        // The vertical layout has a power button.
        int id = widgets.createWidget(RadioWidgetVertical.class, R.layout.radio_widget_vertical);
        View power = widgets.getViewFor(id).findViewById(R.id.widgetPowerButton);
        assertEquals(View.VISIBLE, power.getVisibility());
        power.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, ServiceActivity.class), started.getComponent());
        // Setting up ServiceActivity is what starts RadioService.
        Robolectric.buildActivity(ServiceActivity.class, started).setup();
        assertEquals(new ComponentName(app, RadioService.class), shadowOf(app).getNextStartedService().getComponent());
    }
}

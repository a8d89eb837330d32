package com.priritro.radio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioNotifierTest;
import com.priritro.radio.RadioService;
import com.priritro.radio.ServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Both home-screen widgets on the running RadioService's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class RadioWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private void showsStationAndButtonsAct(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = widgets.createWidget(provider, layout);
        RadioNotifierTest.prepareStations(app);
        ServiceController<RadioService> controller = Robolectric.buildService(RadioService.class).create();
        RadioService service = controller.get();
        service.setStationbyPosition(0);
        idle();
        View widget = widgets.getViewFor(id);
        assertEquals("City", text(widget, R.id.RDS_PS));
        assertEquals("87.50", text(widget, R.id.freqView));
        assertEquals("Latest news", text(widget, R.id.rds_text));
        assertEquals("News", text(widget, R.id.PTYName));
        // Without a logo (unpaid) the body gets the plain translucent background.
        assertEquals(0x28222222, ((ColorDrawable) widget.getBackground()).getColor());

        widget.findViewById(R.id.widgetNextStationBtn).performClick();
        idle();
        assertEquals(9810, service.getFreq());
        assertEquals("Rock", text(widgets.getViewFor(id), R.id.RDS_PS));
        assertEquals("Rock all day", text(widgets.getViewFor(id), R.id.rds_text));
        widgets.getViewFor(id).findViewById(R.id.widgetPrevStationBtn).performClick();
        idle();
        assertEquals(8750, service.getFreq());

        widgets.getViewFor(id).performClick();
        assertEquals(new ComponentName(app, RadioActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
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

    @Test
    public void verticalPowerButtonStartsTheRadio() {
        int id = widgets.createWidget(RadioWidgetVertical.class, R.layout.radio_widget_vertical);
        View power = widgets.getViewFor(id).findViewById(R.id.widgetPowerButton);
        assertEquals(View.VISIBLE, power.getVisibility());
        power.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, ServiceActivity.class), started.getComponent());
        Robolectric.buildActivity(ServiceActivity.class, started).setup();
        assertEquals(new ComponentName(app, RadioService.class), shadowOf(app).getNextStartedService().getComponent());
    }
}

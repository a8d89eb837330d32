package com.priritro.radio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        RadioActivity.R2 = !firstRun; // otherwise the first-run intro was finished before
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        android.app.Activity shown = activity;
        if (firstRun) {
            shown = Robolectric.buildActivity(com.priritro.radio.ui.intro.DefaultIntro.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
        } else if (Boolean.getBoolean("radio.scan")) activity.findViewById(R.id.btn_scan).performClick();
        for (int i = 0; i < 40; i++) { // 2 s; S32 events pass the hub's own thread first, FYT tuner work its own
            for (Looper l : ShadowLooper.getAllLoopers()) {
                String thread = l.getThread().getName();
                if (l.getThread().isAlive() && ("RadioEventHubThread".equals(thread) || "FytRadioHandler".equals(thread))) shadowOf(l).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = shown.getWindow().getDecorView();
        System.out.println(firstRun ? "== first-run intro ==" : "== main screen ==");
        print(root);
        System.out.println("stations: " + service.stations.size());
        for (Station s : service.stations) System.out.println("  " + s.freq + (s.name != null ? " " + s.name : ""));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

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

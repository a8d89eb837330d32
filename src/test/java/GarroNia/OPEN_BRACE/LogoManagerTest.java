/*
 * Robolectric tests of LogoManager that match stations against empty PNG files in the public
 * Pictures/RadioLOGOS folder, where the file name alone carries frequency, call sign and station
 * name separated by underscores. A RadioService subclass records every station LogoManager hands
 * back, so each test can check both the station's fields and that it was reported. setUp clears
 * the static cache, the dialog flag and isUSA, because static state outlives a single test. The
 * last two tests run the real service and the main screen to check that a logo reaches the panel.
 */
package GarroNia.OPEN_BRACE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.content.ComponentName;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;
import com.priritro.radio.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoManagerTest {
    /** The service as LogoManager sees it, noting which stations it was handed. */
    public static class Service extends RadioService {
        /**
         * Every station passed to updateStation is added here; super is not called, so the real
         * service's update never runs.
         */
        final List<Station> updated = new ArrayList<>();

        @Override
        public void updateStation(int pos, Station data, String name) {
            updated.add(data);
        }
    }

    private Service radio;
    private LogoManager logos;
    private File dir;
    /**
     * Empty name, so only the frequency 10170 (101.70 MHz) can match a file in chooseLogo.
     */
    private final Station station = new Station("", 10170);

    @Before
    public void setUp() {
        // get() without create() returns the instance without running the service's onCreate.
        radio = Robolectric.buildService(Service.class).get();
        RadioService.isUSA = false;
        LogoManager.cachedLogos.clear();
        LogoManager.dialogShowing = false;
        logos = new LogoManager(radio);
        // The same folder LogoManager scans; mkdirs does nothing when it already exists.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RadioLOGOS");
        dir.mkdirs();
    }

    /**
     * Only the name matters, so the file is left empty; the returned path is exactly what
     * station.imguri should hold.
     */
    private String png(String name) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        return file.getPath();
    }

    @Test
    public void stationGetsTheLogoOfItsFrequencyWithCallSignAndName() throws Exception {
        String logo = png("10170_KXYZ_Rock.png");
        // A logo for another frequency, which must not be picked.
        png("9890_Other.png");
        // The trailing 5 is the PTY code; it is used only when no file matches, as the PTY test
        // below shows.
        logos.chooseLogo(0, station, "main", 10170, 5);
        assertEquals(logo, station.imguri);
        // Call sign and name come from the file-name parts after the frequency: 10170_KXYZ_Rock
        // gives KXYZ and Rock.
        assertEquals("KXYZ", station.sign);
        assertEquals("Rock", station.name);
        assertEquals(List.of(station), radio.updated);
    }

    @Test
    public void stationGetsTheLogoOfItsName() throws Exception {
        String logo = png("Radio_One_9890.png");
        png("Jazz_FM.png");
        logos.matchLogo(0, station, "main", "Radio One", 0);
        assertEquals(logo, station.imguri);
        assertEquals(List.of(station), radio.updated);
        Station near = new Station("", 9890);
        logos.matchLogo(1, near, "main", "Radio 1", 0); // three edits from RADIOONE still match
        assertEquals(logo, near.imguri);
    }

    @Test
    public void severalLogosOfAFrequencyOpenTheChooser() throws Exception {
        png("10170_A.png");
        png("10170_B.png");
        // Two files for one frequency leave no single match, so imguri stays null and the chooser
        // opens later on the main looper.
        logos.updateLogo(0, station, "main", 10170);
        assertNull(station.imguri);
        // Advanced by 2 s so the delayed chooser is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(LogoManager.dialogShowing);
        // The click only marks position 2; the positive button applies it and idle() runs what it
        // posts.
        chooser.getListView().performItemClick(null, 2, 2);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pty_0", station.imguri);
        assertEquals(List.of(station), radio.updated);
        // The flag is cleared once a choice is applied, so a later chooser can open.
        assertFalse(LogoManager.dialogShowing);
    }

    @Test
    public void openStationListMenuHoldsTheChooserBack() throws Exception {
        png("10170_A.png");
        png("10170_B.png");
        RadioActivity.introDone = true;
        // Opening the station list shows its menu dialog; with that open, the chooser must stay
        // closed.
        Robolectric.buildActivity(RadioActivity.class).setup().get().findViewById(R.id.btn_station_list).performClick();
        logos.updateLogo(0, station, "main", 10170);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the menu alone
    }

    @Test
    public void withoutAMatchThePtyLogoIsUsedOnlyWhenPtyLogosAreOn() throws Exception {
        png("9890_Other.png");
        // No file for 10170 and PTY logos off by default, so nothing is set.
        logos.chooseLogo(0, station, "main", 10170, 5);
        assertNull(station.imguri);
        // commit writes synchronously, so the next chooseLogo call sees the switch on.
        logos.logoSettings.preferences.edit().putBoolean("pref_key_radio_pty_logos", true).commit();
        logos.chooseLogo(0, station, "main", 10170, 5);
        assertEquals("pty_5", station.imguri);
        // With isUSA set, the same PTY code 5 maps to the pty_usa_ logo family instead.
        RadioService.isUSA = true;
        logos.chooseLogo(0, station, "main", 10170, 5);
        assertEquals("pty_usa_5", station.imguri);
    }

    /** The main screen bound to the running service, past the first-run intro. */
    private static RadioActivity openMainScreen(RadioService service) {
        // bindService then returns this service's binder, so the activity talks to the
        // already-created instance instead of starting another.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), service.onBind(null));
        RadioActivity.introDone = true;
        return Robolectric.buildActivity(RadioActivity.class).setup().get();
    }

    @Test
    public void runningServiceGivesANewStationItsLogoAndTheMainScreenShowsIt() throws Exception {
        String logo = png("9810_ROCK_98.png");
        // One station: frequency 9810, strength 60, name ROCK 98, empty text and PTY 11 (the
        // pty_11 expected in the next test).
        System.setProperty("radio.stations", "9810:60:ROCK 98::11");
        // create() runs onCreate, where the service reads the radio.stations property.
        ServiceController<RadioService> controller = Robolectric.buildService(RadioService.class).create();
        RadioService service = controller.get();
        service.stations.add(new Station("ROCK 98", 9810, service.getBand().code)); // a preset row left of the panel
        RadioActivity activity = openMainScreen(service);
        // Tuning posts the logo lookup to the main looper; idle() lets it run before the checks.
        service.tune(9810);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logo, service.getStation().imguri);
        // The tuned station's logo path is also copied into SID_IMAGE.
        assertEquals(logo, service.SID_IMAGE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_panel).findViewById(R.id.station_logo).getVisibility());
        controller.destroy();
    }

    @Test
    public void stationWithoutLogoGetsThePtyLogoOnTheMainScreenAndInTheNotification() {
        System.setProperty("radio.stations", "9810:60:ROCK 98::11");
        ServiceController<RadioService> controller = Robolectric.buildService(RadioService.class).create();
        RadioService service = controller.get();
        service.stations.add(new Station("ROCK 98", 9810, service.getBand().code));
        RadioActivity activity = openMainScreen(service);
        // Switched on through the test's own LogoManager; the pty_11 asserted below shows the
        // running service sees the same setting.
        logos.logoSettings.preferences.edit().putBoolean("pref_key_radio_pty_logos", true).commit();
        service.tune(9810);
        // Advanced 2 s, as for the chooser, so delayed main-looper work also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("pty_11", service.getStation().imguri);
        assertEquals(R.drawable.pty_11, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.radio_panel).findViewById(R.id.station_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(255, service.notificationUpdater.artwork.getWidth());
        controller.destroy();
    }
}

/*
 * Tests of the first-run intro. Each test starts with introDone false, so building RadioActivity
 * finishes it and starts DefaultIntro. The test then walks the slides by pressing tagged buttons.
 * The head-unit kind comes from HeadUnitFlags.detect and decides which slides appear. Further
 * tests cover the location permission slide, which holds until the permission is granted, and NWD
 * units, whose AppConfig.xml is patched and backed up once, with a reboot dialog shown on Done.
 * Static flags are reset after each test because they outlive it.
 */
package com.priritro.radio.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.priritro.radio.HeadUnitFlags;
import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultIntroTest {
    /**
     * Holds the fake NWD config folders; JUnit deletes them after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void firstRun() {
        RadioActivity.introDone = false;
    }

    @After
    public void reset() {
        // An empty string resets detection to an unknown unit, the state in which the intro shows
        // "Head unit: " with no name.
        HeadUnitFlags.detect("");
        RadioActivity.introDone = false;
    }

    /** Starts the app; on a first run RadioActivity hands over to the intro, which is returned. */
    private DefaultIntro startAppOnFirstRun() {
        RadioActivity main = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // On a first run the main screen finishes at once and starts the intro.
        assertTrue(main.isFinishing());
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(DefaultIntro.class.getName(), intro.getComponent().getClassName());
        return Robolectric.buildActivity(DefaultIntro.class, intro).setup().get();
    }

    private static String slideName(DefaultIntro intro) {
        Fragment slide = intro.getSupportFragmentManager().getFragments().get(0);
        // Slides mark their title either with the tag "title" or with the shared title id, so both
        // lookups are tried.
        View title = slide.requireView().findViewWithTag("title");
        if (title == null) title = slide.requireView().findViewById(R.id.intro_slide_title);
        return ((TextView) title).getText().toString();
    }

    private static void press(DefaultIntro intro, String button) {
        intro.getWindow().getDecorView().findViewWithTag(button).performClick();
    }

    /** The slide titles from the first to the last, pressing Next on each. */
    private static List<String> walkSlides(DefaultIntro intro) {
        List<String> names = new ArrayList<>();
        names.add(slideName(intro));
        // The Next button is hidden on the last slide, so the walk stops there after recording
        // every title.
        while (intro.getWindow().getDecorView().findViewWithTag("next").getVisibility() == View.VISIBLE) {
            press(intro, "next");
            names.add(slideName(intro));
        }
        return names;
    }

    @Test
    public void fytUnitSeesItsSlidesThenMainScreenAndNoIntroAgain() {
        HeadUnitFlags.detect("FYT");
        DefaultIntro intro = startAppOnFirstRun();
        assertEquals(Arrays.asList("Welcome", "Head unit: FYT", "Factory radio on FYT", "Factory radio",
                "Station logos", "Credits", "All set"), walkSlides(intro));
        // The walk ends on the last slide, where Skip is hidden.
        assertEquals(View.GONE, intro.getWindow().getDecorView().findViewWithTag("skip").getVisibility());

        press(intro, "done");
        assertTrue(intro.isFinishing());
        assertTrue(RadioActivity.introDone);
        Intent main = shadowOf(intro).getNextStartedActivity();
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class, main).setup().get();
        assertFalse(radio.isFinishing());
        // The next start (a new process: the flag comes from the preferences) opens no intro.
        RadioActivity.introDone = false;
        RadioActivity again = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void unknownUnitGetsTheUnsupportedSlide() {
        DefaultIntro intro = startAppOnFirstRun();
        assertEquals(Arrays.asList("Welcome", "Unsupported unit", "Head unit: ", "Station logos", "Credits",
                "All set"), walkSlides(intro));
    }

    @Test
    public void permissionSlideHoldsUntilLocationIsGranted() throws Exception {
        // With drawing over other apps allowed, the slide after Welcome is the permissions slide.
        ShadowSettings.setCanDrawOverlays(true);
        HeadUnitFlags.detect("FYT");
        DefaultIntro intro = startAppOnFirstRun();
        press(intro, "next");
        assertEquals("Permissions", slideName(intro));
        // On the permissions slide, Next asks for permissions instead of moving on.
        press(intro, "next");
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Every permission asked for is declared in the app's manifest.
        assertTrue(Arrays.asList(intro.getPackageManager().getPackageInfo(intro.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(Arrays.asList(asked)));

        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The flag is set true first to show that a denial clears it.
        RadioActivity.introDone = true;
        intro.onRequestPermissionsResult(shadowOf(intro).getLastRequestedPermission().requestCode, asked, denied);
        assertFalse(RadioActivity.introDone);
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertEquals("Permissions", slideName(intro));

        shadowOf(intro.getApplication()).grantPermissions(asked);
        press(intro, "next");
        // Once the permissions are granted, the same Next press moves past the slide.
        assertEquals("Head unit: FYT", slideName(intro));
    }

    /**
     * Creates tmp/config/app/AppConfig.xml and points "ro.nwd.config.path" at the config folder,
     * the parent of app, wrapping the given entries in an AppConfig root.
     */
    private File nwdConfig(String entries) throws Exception {
        File app = tmp.newFolder("config", "app");
        ShadowSystemProperties.override("ro.nwd.config.path", app.getParent());
        File xml = new File(app, "AppConfig.xml");
        Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><AppConfig>" + entries + "</AppConfig>").getBytes(StandardCharsets.UTF_8));
        return xml;
    }

    @Test
    public void nwdConfigIsBackedUpOncePatchedAndTheRebootDialogShown() throws Exception {
        HeadUnitFlags.detect("NWD");
        File xml = nwdConfig("<NwdApp Package=\"com.other.app\"/>");
        String original = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);

        // The file is patched as soon as the intro starts, before any slide is walked.
        DefaultIntro intro = startAppOnFirstRun();
        String patched = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        // The existing entry is kept, and NwdApp and ProtectedService entries are added for both
        // package names.
        for (String entry : new String[]{"<NwdApp Package=\"com.other.app\"/>", "<NwdApp Package=\"com.priritro.radio\"/>",
                "<NwdApp Package=\"com.priritro.radio_free\"/>", "<ProtectedService Package=\"com.priritro.radio.RadioService\"/>",
                "<ProtectedService Package=\"com.priritro.radio_free.RadioService\"/>"}) {
            assertTrue(entry, patched.contains(entry));
        }
        File bak = new File(xml.getParent(), "AppConfig.bak");
        // The backup holds the file's text from before the patch.
        assertEquals(original, new String(Files.readAllBytes(bak.toPath()), StandardCharsets.UTF_8));
        assertTrue(walkSlides(intro).contains("Head unit: NWD"));

        // Incomplete config: Done shows the reboot dialog instead of opening the main screen.
        press(intro, "done");
        // The file was changed on this run, so Done shows the reboot dialog and starts no
        // activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please reboot your unit. Then you can use NavRadio.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(intro).getNextStartedActivity());

        // A second run finds the entries, keeps the first backup and opens the main screen on Done.
        RadioActivity.introDone = false;
        DefaultIntro second = startAppOnFirstRun();
        // On the second run the entries are already present, so the backup still holds the first,
        // unpatched text.
        assertEquals(original, new String(Files.readAllBytes(bak.toPath()), StandardCharsets.UTF_8));
        walkSlides(second);
        press(second, "done");
        assertEquals(RadioActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nwdEntryWithoutPackageIsPassedOverAndTheConfigPatched() throws Exception {
        HeadUnitFlags.detect("NWD");
        // An NwdApp entry without a Package attribute is passed over, and the app's entry is still
        // added.
        File xml = nwdConfig("<NwdApp/>");
        startAppOnFirstRun();
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("<NwdApp Package=\"com.priritro.radio\"/>"));
    }

    @Test
    public void missingNwdConfigIsReportedAndNoRebootAsked() throws Exception {
        HeadUnitFlags.detect("NWD");
        // An empty folder has no AppConfig.xml. The intro reports the failure and Done goes
        // straight to the main screen without a reboot dialog.
        ShadowSystemProperties.override("ro.nwd.config.path", tmp.newFolder("empty").getPath());
        DefaultIntro intro = startAppOnFirstRun();
        assertEquals(intro.getString(R.string.intro_nwd_xml_failed_msg), intro.getModelMessage());
        walkSlides(intro);
        press(intro, "done");
        assertEquals(RadioActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}

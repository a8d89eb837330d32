/*
 * Robolectric tests of the Logo settings page: the chosen pack is downloaded through the shadowed
 * DownloadManager, extracted into Pictures/RadioLOGOS and then cleaned away. setUp points the logo
 * base URL at a local address and picks the germany.zip pack for region 2. Which of the download,
 * extract and clean preferences are enabled depends on the download record and whether the archive
 * file exists. Tests reopen the page so that this state is computed again.
 */
package GarroNia.OPEN_BRACE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import android.os.Looper;

import com.priritro.radio.R;
import com.priritro.radio.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LogosPreferenceFragmentTest {
    private Context context;
    private ShadowDownloadManager downloads;
    private File archive;
    private SettingsActivity host;
    private final File logoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RadioLOGOS");

    @Before
    public void setUp() {
        System.setProperty(LogoSettings.LOGO_URL_PROPERTY, "http://localhost:8089/logos");
        context = RuntimeEnvironment.getApplication();
        // The pack name serves both as the last URL segment and as the archive's file name.
        new LogoSettings(context).preferences.edit().putString("pref_key_radio_logo_nation", "germany.zip")
                .putString("pref_key_radio_region_id", "2").commit(); // Europe (on FYT too)
        downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Where a finished download lands: RadioLOGOS/germany.zip under the app's external files
        // directory.
        archive = new File(context.getExternalFilesDir(null), "RadioLOGOS/germany.zip");
    }

    /** The Logo page (the fourth) of the settings screen. */
    private LogosPreferenceFragment openPage() {
        host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Index 3 is the fourth page.
        host.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Pager adapters tag each page fragment "android:switcher:<pager id>:<position>", so this
        // finds the page just shown.
        return (LogosPreferenceFragment) host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.settings_pager + ":3");
    }

    /** Clicks extract and waits for the report (3 s after the extraction). */
    private void extract(LogosPreferenceFragment page) {
        page.extractPref.performClick();
        // idle() runs work the click posted; idleFor then covers the 3 s delay before the report
        // appears.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Downloads the chosen pack and lets the download manager finish it (with or without a file). */
    private void downloadPack(boolean withArchive) throws Exception {
        LogosPreferenceFragment page = openPage();
        assertTrue(page.downloadPref.isEnabled());
        page.downloadPref.performClick();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An unfiltered query returns every download; the only one is the request just enqueued.
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        DownloadManager.Request request = downloads.getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals("http://localhost:8089/logos/germany.zip", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("RadioLOGOS/germany.zip"));
        // While the download is pending there is nothing to extract.
        assertFalse(page.extractPref.isEnabled());
        // The download counts as finished even when no archive file is written afterwards.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        if (!withArchive) return;
        archive.getParentFile().mkdirs();
        // One entry of 3 bytes, so an extracted file of length 3 shows the content was copied, not
        // just the name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("10170_KXYZ_Rock.png"));
            zip.write(new byte[]{1, 2, 3});
        }
    }

    @Test
    public void downloadedPackIsExtractedIntoTheLogoFolderAndCleanedAway() throws Exception {
        downloadPack(true);
        LogosPreferenceFragment page = openPage();
        assertTrue(page.extractPref.isEnabled());
        extract(page);
        assertEquals(3, new File(logoDir, "10170_KXYZ_Rock.png").length());
        // extracted_one is the report for a pack with one entry.
        assertEquals(host.getString(R.string.extracted_one), host.statusText.getText().toString());
        page.cleanPref.performClick();
        assertFalse(archive.exists());
        // Cleaning also removes the download record, not just the file.
        assertEquals(0, downloads.getRequestCount());
        assertFalse(openPage().extractPref.isEnabled());
    }

    @Test
    public void aFinishedDownloadWithoutItsArchiveLeavesNothingToExtract() throws Exception {
        downloadPack(false);
        LogosPreferenceFragment page = openPage();
        // The download record remains but the file does not, so extract is off while clean stays
        // on.
        assertFalse(page.extractPref.isEnabled());
        assertTrue(page.cleanPref.isEnabled());
    }

    @Test
    public void aMissingArchiveIsPrintedAndNothingExtracted() throws Exception {
        downloadPack(true);
        LogosPreferenceFragment page = openPage();
        // Deleted after the page is open, so extract is still enabled and the file goes missing
        // only at click time.
        archive.delete();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // stderr is captured with autoflush; the finally block restores it even if extract throws.
        System.setErr(new PrintStream(err, true));
        try {
            extract(page);
        } finally {
            System.setErr(stderr);
        }
        // The printed error names the missing archive.
        assertTrue(err.toString().contains("germany.zip"));
        assertFalse(new File(logoDir, "10170_KXYZ_Rock.png").exists());
    }
}

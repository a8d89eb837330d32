package GarroNia.OPEN_BRACE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LogosPreferenceFragmentTest {
    private Context context;
    private ShadowDownloadManager downloads;
    private File archive;

    @Before
    public void setUp() {
        System.setProperty(LogoSettings.LOGO_URL_PROPERTY, "http://localhost:8089/logos");
        context = RuntimeEnvironment.getApplication();
        new LogoSettings(context).preferences.edit().putString("pref_key_radio_logo_nation", "germany.zip").commit();
        downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        archive = new File(context.getExternalFilesDir(null), "RadioLOGOS/germany.zip");
    }

    /** The Logo page on a plain host (SettingsActivity hosts it in the app). */
    private LogosPreferenceFragment openPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LogosPreferenceFragment page = new LogosPreferenceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** Downloads the chosen pack and lets the download manager finish it (with or without a file). */
    private void downloadPack(boolean withArchive) throws Exception {
        LogosPreferenceFragment page = openPage();
        assertTrue(page.downloadPref.isEnabled());
        page.downloadPref.performClick();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        DownloadManager.Request request = downloads.getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals("http://localhost:8089/logos/germany.zip", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("RadioLOGOS/germany.zip"));
        assertFalse(page.extractPref.isEnabled());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        if (!withArchive) return;
        archive.getParentFile().mkdirs();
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
        page.extractPref.performClick();
        File logoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RadioLOGOS");
        assertEquals(3, new File(logoDir, "10170_KXYZ_Rock.png").length());
        page.cleanPref.performClick();
        assertFalse(archive.exists());
        assertEquals(0, downloads.getRequestCount());
        assertFalse(openPage().extractPref.isEnabled());
    }

    @Test
    public void aFinishedDownloadWithoutItsArchiveLeavesNothingToExtract() throws Exception {
        downloadPack(false);
        LogosPreferenceFragment page = openPage();
        assertFalse(page.extractPref.isEnabled());
        assertTrue(page.cleanPref.isEnabled());
    }
}

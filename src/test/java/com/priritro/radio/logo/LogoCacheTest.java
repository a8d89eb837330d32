/*
 * A single test of LogoCache.loadLogo. A logo decoded from a PNG stays available after the file is
 * deleted, and a path that was never loaded gives null. Native graphics mode makes Bitmap encoding
 * and decoding produce real pixel sizes.
 */
package com.priritro.radio.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.priritro.radio.logo.cache.LogoCache;
import com.priritro.radio.logo.cache.LogoCacheDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoCacheTest {

    @Test
    public void cacheReturnsStoredLogoAfterItsFileIsGone() throws Exception {
        // Clearing the static INSTANCE keeps a database from an earlier test's application from
        // being reused here.
        LogoCacheDatabase.INSTANCE = null;
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getCacheDir(), "10170_KXYZ_Rock.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The 4×3 size lets width and height be told apart in the checks below.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(4, LogoCache.loadLogo(context, png.getPath()).getWidth());
        png.delete();
        // The file no longer exists, so a height of 3 can only come from the stored copy.
        Bitmap stored = LogoCache.loadLogo(context, png.getPath());
        assertEquals(3, stored.getHeight());
        // A path with no file and no stored entry returns null.
        assertNull(LogoCache.loadLogo(context, new File(context.getCacheDir(), "none.png").getPath()));
    }
}

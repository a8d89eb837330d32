package com.priritro.radio.logo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Station logos for the widgets, kept as PNG bytes in LogoCacheDatabase by their file path. */
public final class LogoCache {
    private LogoCache() {
    }

    /**
     * The stored logo of path; else the file decoded and stored; null when neither is there.
     */
    public static Bitmap loadLogo(Context context, String path) {
        LogoCacheDao dao = LogoCacheDatabase.getInstance(context).logoDao();
        byte[] png = dao.find(path);
        if (png != null) return BitmapFactory.decodeByteArray(png, 0, png.length);
        if (!new File(path).isFile()) return null;
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        dao.insert(path, out.toByteArray());
        return bitmap;
    }
}

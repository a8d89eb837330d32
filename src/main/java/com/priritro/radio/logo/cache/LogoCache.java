package com.priritro.radio.logo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * Widget logos by logo path: decoded once, then kept in memory. Written by issue 5 only as far as
 * the widgets call it (loadLogo); the logo job fills in the Room-backed cache.
 */
public final class LogoCache {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(16);

    private LogoCache() {
    }

    public static Bitmap loadLogo(Context context, String path) {
        Bitmap bitmap = CACHE.get(path);
        if (bitmap == null && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) CACHE.put(path, bitmap);
        }
        return bitmap;
    }
}

/*
 * Splits the app's memory class into byte budgets for an array pool, a memory cache and a bitmap
 * pool. Builder gathers the context, ActivityManager, display metrics and bitmap-pool multiplier.
 * The constructor reads them once and stores the three final sizes. The array pool is taken off
 * the top first. The rest goes to the cache and the pool, which are scaled down together when
 * their screen-based targets do not fit.
 */
package GarroNia.OPEN_BRACE;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {
    public final int arrayPoolSize;
    public final Context context;
    public final int memoryCacheSize;
    public final int bitmapPoolSize;

    public MemorySizeCalculator(Builder builder) {
        Context context2 = builder.context;
        this.context = context2;
        // 2 MiB on low-RAM devices, otherwise 4 MiB, whatever the screen size.
        this.arrayPoolSize = builder.activityManager.isLowRamDevice() ? 2097152 : 4194304;
        // Example: a 256 MB memory class on a normal device gives round(268435456 × 0.4) =
        // 107374182 bytes.
        int maxSize = Math.round(((float) (builder.activityManager.getMemoryClass() * 1024 * 1024)) * (builder.activityManager.isLowRamDevice() ? 0.33f : 0.4f));
        DisplayInfo displayInfo = builder.screenMetrics;
        // Bytes for one full-screen image at 4 bytes per pixel, e.g. 1024 × 600 × 4 = 2457600.
        int screenSize = displayInfo.displayMetrics.widthPixels * displayInfo.displayMetrics.heightPixels * 4;
        int widthPlusHeightPixels = Math.round(((float) screenSize) * builder.memoryCacheMultiplier);
        int targetMemoryCacheSize = Math.round(((float) screenSize) * 2.0f);
        int maxNoArrayPoolSize = maxSize - this.arrayPoolSize;
        // Continuing the example with multiplier 1: the targets 4915200 + 2457600 fit within
        // 107374182 − 4194304, so they are used unchanged.
        if (targetMemoryCacheSize + widthPlusHeightPixels <= maxNoArrayPoolSize) {
            this.memoryCacheSize = targetMemoryCacheSize;
            this.bitmapPoolSize = widthPlusHeightPixels;
        } else {
            // Otherwise the remaining budget is split in the ratio 2 : multiplier. With multiplier
            // 4 and 10 MB left, part is 10 MB / 6, so the cache gets a third and the pool two
            // thirds.
            float part = (float) (((float) maxNoArrayPoolSize) / (builder.memoryCacheMultiplier + 2.0f));
            this.memoryCacheSize = Math.round(2.0f * part);
            this.bitmapPoolSize = Math.round(part * builder.memoryCacheMultiplier);
        }
        if (Log.isLoggable("MemorySizeCalculator", 3)) {
            formatSize(this.memoryCacheSize);
            formatSize(this.bitmapPoolSize);
            formatSize(this.arrayPoolSize);
            formatSize(maxSize);
            builder.activityManager.getMemoryClass();
            builder.activityManager.isLowRamDevice();
        }
    }

    public final String formatSize(int size) {
        return Formatter.formatFileSize(this.context, (long) size);
    }

    public static final class DisplayInfo {
        public final DisplayMetrics displayMetrics;

        public DisplayInfo(DisplayMetrics metrics) {
            DisplayMetrics metrics2 = metrics;
            this.displayMetrics = metrics2;
        }
    }

    public static final class Builder {
        /**
         * 4 below API 26, 1 from API 26 on.
         */
        public static final int DEFAULT_BITMAP_POOL_MULTIPLIER = (Build.VERSION.SDK_INT < 26 ? 4 : 1);
        public final Context context;
        public ActivityManager activityManager;
        public float memoryCacheMultiplier;
        public DisplayInfo screenMetrics;

        public Builder(Context context2) {
            Context context3 = context2;
            this.memoryCacheMultiplier = (float) Builder.DEFAULT_BITMAP_POOL_MULTIPLIER;
            this.context = context3;
            this.activityManager = (ActivityManager) context3.getSystemService("activity");
            this.screenMetrics = new DisplayInfo(context3.getResources().getDisplayMetrics());
            // Low-RAM devices on API 26 or later get multiplier 0, which makes bitmapPoolSize 0 in
            // either constructor branch and gives the whole remainder to the cache in the scaled
            // branch.
            if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
                this.memoryCacheMultiplier = 0.0f;
            }
        }
    }
}

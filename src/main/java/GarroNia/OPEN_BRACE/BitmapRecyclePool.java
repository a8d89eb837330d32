/*
 * Declares a pool that hands out bitmaps by size and config, takes them back, and releases memory
 * on request.
 */
package GarroNia.OPEN_BRACE;

import android.graphics.Bitmap;

public interface BitmapRecyclePool {
    void clearMemory();

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);

    void trimMemory(int level);
}

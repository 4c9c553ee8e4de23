/*
 * Thread-shared map from file path to decoded bitmap; all methods lock on the cache.
 */
package hu.miraria.guideathand.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps decoded bitmaps by file path; clearing it frees them.
 */
public final class BitmapCache {
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public synchronized Bitmap getBitmap(String path) {
        return bitmaps.get(path);
    }

    public synchronized void putBitmap(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    /**
     * Every cached bitmap is passed to BitmapRecycler.recycle before the map is emptied.
     */
    public synchronized void clear() {
        for (Bitmap bitmap : bitmaps.values()) {
            BitmapRecycler.recycle(bitmap);
        }
        bitmaps.clear();
    }
}

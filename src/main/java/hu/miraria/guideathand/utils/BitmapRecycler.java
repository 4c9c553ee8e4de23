package hu.miraria.guideathand.utils;

import android.graphics.Bitmap;

/**
 * Frees the memory of bitmaps that are no longer shown.
 */
public final class BitmapRecycler {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}

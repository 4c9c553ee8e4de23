package hu.miraria.guideathand.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hu.miraria.guideathand.application.MapResourceCache;

/**
 * Scales decoded bitmaps for the screen.
 */
public final class BitmapDecoder {

    /**
     * With byDensity, scales by the display density (icons drawn for a density of 1); otherwise
     * scales a picture down to the screen width, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, boolean byDensity) {
        if (bitmap == null) {
            return null;
        }
        float factor = byDensity ? MapResourceCache.displayDensity
                : Math.min(1f, (float) MapResourceCache.screenWidth / bitmap.getWidth());
        if (factor == 1f || factor <= 0f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
                Math.round(bitmap.getHeight() * factor), true);
    }

    /**
     * Decodes image bytes (see ImageLoader.load) and scales them as scaleBitmap does.
     */
    public static Bitmap decode(byte[] data, boolean byDensity) {
        return scaleBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), byDensity);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

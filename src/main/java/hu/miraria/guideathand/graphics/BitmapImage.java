package hu.miraria.guideathand.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A decoded image (icon, marker or picture) shared by the lists, the map and the views.
 */
public class BitmapImage {
    private final Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * The pixels as ARGB colours, row by row.
     */
    public int[] getPixels() {
        int[] pixels = new int[getWidth() * getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return pixels;
    }

    /**
     * A copy scaled by the factor, at least one pixel in each direction.
     */
    public BitmapImage scale(float factor) {
        return new BitmapImage(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(getWidth() * factor)),
                Math.max(1, Math.round(getHeight() * factor)), true));
    }

    /**
     * Draws the image with its top-left corner at (x, y).
     */
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}

package hu.miraria.guideathand.graphics;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads {@link BitmapImage}s from the app's drawables and from content image files (.gh).
 */
public final class BitmapImageLoader {

    /**
     * An icon, scaled to the screen density like any drawable.
     */
    public static BitmapImage loadIcon(Resources resources, int id) {
        return new BitmapImage(BitmapFactory.decodeResource(resources, id));
    }

    /**
     * A map marker, kept at its own pixel size: the map scales what it draws.
     */
    public static BitmapImage loadMarker(Resources resources, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return new BitmapImage(BitmapFactory.decodeResource(resources, id, options));
    }

    /**
     * Decodes and closes the stream; throws when it holds no image.
     */
    public static BitmapImage load(InputStream in) throws IOException {
        try {
            android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image");
            }
            return new BitmapImage(bitmap);
        } finally {
            in.close();
        }
    }
}

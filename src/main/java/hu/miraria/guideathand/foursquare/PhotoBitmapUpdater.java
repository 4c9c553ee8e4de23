package hu.miraria.guideathand.foursquare;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Sets the image of the image view.
 */
final class PhotoBitmapUpdater implements Runnable
{
    /**
     * Byte array containing the image data.
     */
    private final byte[] imageBytes;

    /**
     * Reference to the image view to update.
     */
    private final ImageView imageView;

    /**
     * Loader reference.
     */
    final VenuePhotoLoader loader;

    /**
     * Constructor.
     * 
     * @param ldr pointer to the loader
     * @param img the image view
     * @param bytes the image data bytes
     */
    PhotoBitmapUpdater(final VenuePhotoLoader ldr, final ImageView img, final byte[] bytes)
    {
        this.loader = ldr;
        this.imageView = img;
        this.imageBytes = bytes;
    }

    /**
     * Decode the image data and apply it to the view.
     */
    @Override
    public final void run()
    {
        // This runs on the UI thread. If the bytes cannot be decoded, decodeByteArray returns null
        // and the view shows no bitmap.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
    }

}

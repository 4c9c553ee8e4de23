package hu.miraria.guideathand.foursquare;

import android.widget.ImageView;

import hu.miraria.guideathand.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Loads a venue photo.
 */
final class VenuePhotoLoader implements Runnable
{
    /**
     * Venue ID.
     */
    private final String venueId;
    
    /**
     * Reference to the image view.
     */
    private final ImageView imageView;

    /**
     * Close reference.
     */
    final FoursquareListActivity activity;

    /**
     * Constructor.
     * 
     * @param vid the venue ID
     * @param img the image view to put the loaded image in
     * @param act the activity
     */
    VenuePhotoLoader(final FoursquareListActivity act, final String vid, final ImageView img)
    {
        activity = act;
        venueId = vid;
        imageView = img;
    }

    /**
     * Load the venue photo and update the UI.
     */
    @Override
    public final void run()
    {
        try
        {
            // The venue id is inserted into the path unencoded.
            String urlText = "https://api.foursquare.com/v2/venues/" + venueId + "/photos"; //$NON-NLS-1$ //$NON-NLS-2$
            urlText += "?client_id=YOUR_FOURSQUARE_CLIENT_ID"; //$NON-NLS-1$
            urlText += "&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET"; //$NON-NLS-1$
            urlText += "&v=20130815"; //$NON-NLS-1$
            URL url = new URL(urlText);

            // Download the response
            InputStream stream = url.openStream();
            byte[] stringData = StreamUtils.readAll(stream);
            stream.close();
            JSONObject jsonResponse = new JSONObject(new String(stringData));
            
            // Construct the URL
            JSONObject image = jsonResponse.optJSONObject("response") //$NON-NLS-1$
                            .optJSONObject("photos").optJSONArray("items").optJSONObject(0); //$NON-NLS-1$ //$NON-NLS-2$
            // The size token goes between the prefix and suffix the API returns, so every photo is
            // requested at 72x72. If the venue has no photos, image is null, and the exception is
            // handled below.
            String imageUrl = image.optString("prefix") + "72x72" + image.optString("suffix"); //$NON-NLS-1$ //$NON-NLS-2$
            
            // Download the image file
            InputStream imgStream = new URL(imageUrl).openStream();
            byte[] imgData = StreamUtils.readAll(imgStream);
            imgStream.close();
            // The bytes are cached before the tag check, so a view recycled to another venue still
            // leaves this venue's photo cached.
            activity.imageCache.put(venueId, imgData);
            
            // Set the image
            if (venueId.equals(imageView.getTag()))
            {
                activity.handler.post(new PhotoBitmapUpdater(this, imageView, imgData));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An empty array is cached on any failure, so the cache holds an entry for this venue
            // whether or not loading succeeded.
            activity.imageCache.put(venueId, new byte[0]);
        }
    }
}

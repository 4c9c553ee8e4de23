package hu.miraria.guideathand.foursquare;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker thread for searching venues.
 */
final class VenueSearchTask implements Runnable
{
    /**
     * The search location.
     */
    private final GAHGeoPoint location;

    /**
     * Close reference.
     */
    final FoursquareListActivity activity;

    /**
     * Constructor.
     * 
     * @param act the activity
     * @param coords the search location
     */
    VenueSearchTask(final FoursquareListActivity act, final GAHGeoPoint coords)
    {
        activity = act;
        location = coords;
    }

    /**
     * Worker body.
     */
    @Override
    public final void run()
    {
        try
        {
            PreferenceService prefServ = GuideAtHandApplication.getInstance().getService(
                    PreferenceService.class);
            // With no stored value this falls back to 10. MaxPlacesSelectedListener stores the
            // spinner position, and that stored number is what is sent as the limit.
            int maxPlaces = (Integer) prefServ.getOrDefault("fsq_max_places", 10); //$NON-NLS-1$
            
            // Build the URL
            String urlText = "https://api.foursquare.com/v2/venues/search"; //$NON-NLS-1$
            urlText += "?client_id=YOUR_FOURSQUARE_CLIENT_ID"; //$NON-NLS-1$
            urlText += "&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET"; //$NON-NLS-1$
            urlText += "&v=20130815"; //$NON-NLS-1$
            // For example, a point at 47.5, 19.04 gives "&ll=47.5,19.04".
            urlText += "&ll=" + location.getLatitude() + "," + location.getLongitude(); //$NON-NLS-1$ //$NON-NLS-2$
            urlText += "&limit=" + maxPlaces; //$NON-NLS-1$
            URL url = new URL(urlText);
            
            // Download the search response
            InputStream stream = url.openStream();
            // The whole response is buffered in memory before parsing.
            byte[] stringData = StreamUtils.readAll(stream);
            JSONObject jsonResponse = new JSONObject(new String(stringData));
            final List venues = new ArrayList<FoursquareItem>();
            
            // Traverse the venues and add them to the result list
            JSONObject response = jsonResponse.optJSONObject("response"); //$NON-NLS-1$
            // If "response" is absent, optJSONObject returns null and this line throws. The catch
            // below then swallows it, and no list update is posted.
            JSONArray jsonArray = response.optJSONArray("venues"); //$NON-NLS-1$
            for (int i = 0; i < jsonArray.length(); ++i)
            {
                JSONObject currentItem = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, not added as empty items.
                if (currentItem != null)
                {
                    venues.add(new FoursquareItem(currentItem));
                }
            }

            // Close the stream
            stream.close();
            
            // Sort the array
            Collections.sort(venues, new DistanceComparator(this));
            
            // Update the list view
            activity.handler.post(new VenueListUpdater(this, venues));
        }
        catch (Exception e)
        {
            // Any network or parse failure leaves the list view unchanged.
            e.printStackTrace();
        }
    }
}

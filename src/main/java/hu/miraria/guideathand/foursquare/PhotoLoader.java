/*
 * Downloads a venue's photos for FoursquareTipsActivity on a background thread. It reads the photo
 * count and quality preferences, requests the venue's photo list, and downloads each listed image
 * into memory at the chosen size. It then posts a PhotoListUpdater with the results to the
 * activity's handler; on any failure the stack trace is printed and nothing is posted.
 */
package hu.miraria.guideathand.foursquare;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.utils.StreamUtils;
import hu.miraria.guideathand.utils.slider.SliderItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PhotoLoader implements Runnable {
	final FoursquareTipsActivity activity;
	
    PhotoLoader(FoursquareTipsActivity a) {
    	activity = a;
	}
	
	@Override
	public final void run() {
		try {
			GuideAtHandApplication app = GuideAtHandApplication.getInstance();
			PreferenceService preferenceService = app.getService(PreferenceService.class);
			// The defaults match FoursquareSettingsActivity: 3 photos and "high" quality.
			int maxImg = (Integer)preferenceService.getOrDefault("fsq_max_imgs", 3);
			String qty = (String)preferenceService.getOrDefault("fsq_img_qty", "high");
			// Quality picks a size segment: "low" gives 240x150, "med" gives 640x360, and anything
			// else gives the original image.
			String suffix = "original";
			if ("low".equals(qty)) {
				suffix = "240x150";
			} else if ("med".equals(qty)) {
				suffix = "640x360";
			}
			String url = "https://api.foursquare.com/v2/venues/" + activity.item.id + "/photos";
			url += "?client_id=YOUR_FOURSQUARE_CLIENT_ID";
			url += "&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET";
			url += "&v=20130815";
			// limit caps how many photos the list returns, taken from the max-images setting.
			url += "&limit=" + maxImg;
	        URL photosUrl = new URL(url);
	        InputStream responseStream = photosUrl.openStream();
	        byte[] buffer = StreamUtils.readAll(responseStream);
	        responseStream.close();
	        JSONObject json = new JSONObject(new String(buffer));
	        JSONArray items = json.optJSONObject("response").optJSONObject("photos").optJSONArray("items");
	        List result = new ArrayList<SliderItem>();
	        for (int i=0; i<items.length(); i++) {
	        	JSONObject item = items.optJSONObject(i);
	        	// Example: prefix P and suffix S at "med" quality give P + "640x360" + S.
	        	String imgUrl = item.optString("prefix") + suffix + item.optString("suffix");
	        	InputStream stream = new URL(imgUrl).openStream();
	        	byte[] photoBuffer = StreamUtils.readAll(stream);
	        	stream.close();
	        	// Photos download one after another, and a single failed download aborts the whole
	        	// batch, so no photos are shown.
	        	result.add(new SliderItem(photoBuffer));
	        }
	        // Posting moves the gallery update to the handler's thread, so no views are touched
	        // from this thread.
	        activity.handler.post(new PhotoListUpdater(this, result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

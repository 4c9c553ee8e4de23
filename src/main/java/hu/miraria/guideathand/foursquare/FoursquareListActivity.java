/*
 * Lists Foursquare venues near a coordinate passed as the "coord" extra. onSetup creates the photo
 * cache, lays out the screen, wires the settings button and starts VenueSearchTask on a new
 * thread. showVenues installs the list adapter and click listener for a list of venues. loadImage
 * fills a row image from imageCache or starts a VenuePhotoLoader thread for a venue without a
 * cache entry.
 */
package hu.miraria.guideathand.foursquare;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.ActivityUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FoursquareListActivity extends GAHActivity {

	/**
	 * Bound to the looper of the thread that constructs the activity, so runnables posted to it
	 * run there.
	 */
	Handler handler = new Handler();
	/**
	 * Maps a venue id to its photo's bytes. It is a concurrent map because worker threads share it.
	 */
	Map<String, byte[]> imageCache;
	
	// Shows the cached photo of the venue, or downloads it in the background
	static void loadImage(FoursquareListActivity activity, ImageView view, String venueId) {
		// While a screen reader is active, no images are shown or fetched.
		if (!GuideAtHandApplication.getInstance().isScreenReaderActive()) {
			// The tag records the venue id last requested for this view.
			view.setTag(venueId);
			// A cached entry of length 0 counts as already handled and shows nothing; only a
			// missing key starts a download.
			byte[] data = activity.imageCache.get(venueId);
			if (data != null) {
				if (data.length != 0) {
					view.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
				}
			} else {
				// One new thread is started for each uncached request.
				new Thread(new VenuePhotoLoader(activity, venueId, view)).start();
			}
		}
	}
	
	static void showVenues(FoursquareListActivity activity, List venues) {
		LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
		try {
			((ListView)activity.findViewById(R.foursquare_list.list)).setAdapter(new VenueListAdapter(activity, languageService, venues));
			((ListView)activity.findViewById(R.foursquare_list.list)).setOnItemClickListener(new VenueItemClickListener(activity, venues));
		} catch (Exception e) {
			// Failures while installing the adapter are only printed, and the list keeps its
			// previous state.
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onSetup() {
		imageCache = new ConcurrentHashMap<String, byte[]>();
		setContentView(R.layout.foursquare_list);
		((ImageView)findViewById(R.header.logo)).setBackgroundResource(R.drawable.fsq_title);
		ActivityUtils.initHeader(this);
		findViewById(R.foursquare_list.settings).setOnClickListener(new SettingsOpenListener(this));
		Bundle extras = getIntent().getExtras();
		// The extra under "coord" must be a GAHGeoPoint, or the cast throws.
		GAHGeoPoint coord = (GAHGeoPoint)extras.get("coord");
		// The venue search runs on its own thread, so setup returns at once.
		new Thread(new VenueSearchTask(this, coord)).start();
	}
}

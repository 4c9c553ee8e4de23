/*
 * Lists the POIs that lie inside a rectangle defined in the app settings. Setup inflates the
 * shared category-list layout with its panel hidden, reads the current location and the optional
 * row colours, makes PoiManager load its POI data and reads the distance unit. It then calls
 * loadPoisInBounds, which keeps the filter-2 POIs inside the bounds and binds them to the list
 * with a pick listener. The colour fields and distanceUnit are package fields on this activity,
 * which is passed to each row renderer.
 */
package hu.miraria.guideathand.poi_module;

import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.ItemListAdapter;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathFinderPoiList extends GAHActivity{

	Map<ExtraPOI, Double> poiDistances = new HashMap<ExtraPOI, Double>();
	String distanceUnit;

	/**
	 * A value of 0 means no colour was configured or its parsing failed.
	 */
	int yellowColor = 0;
	int nameTextColor = 0;
	int descriptionTextColor = 0;
	
	private void loadPoisInBounds() {
		List poiList = new ArrayList();

		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		Map<String, String> settingsMap = GuideAtHandApplication.getInstance().getSettings().settings;
		
		// Bounds are parsed in order. If a setting is missing or not a number, parsing stops there
		// and that bound and all later ones stay 0; for example, a missing max_lat leaves both
		// maxLat and maxLon at 0.
		double minLat = 0, minLon = 0, maxLat = 0, maxLon = 0;
		try {
			minLat = Double.parseDouble(settingsMap.get("pathfinder_min_lat"));
			minLon = Double.parseDouble(settingsMap.get("pathfinder_min_lon"));
			maxLat = Double.parseDouble(settingsMap.get("pathfinder_max_lat"));
			maxLon = Double.parseDouble(settingsMap.get("pathfinder_max_lon"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		for (ExtraPOI poi : poiManager.getPoisForFilter(2)) {
			GAHGeoPoint poiPoint = poi.getCoordinate();
			// The comparisons are strict, so a POI exactly on an edge is excluded. If both bounds
			// of one axis stay 0, no POI can pass.
			if ( poiPoint.getLatitude() > minLat && poiPoint.getLatitude() < maxLat &&
					poiPoint.getLongitude() > minLon && poiPoint.getLongitude() < maxLon) {
				poiList.add(new PoiListItemRenderer(this, poi));
			}
		}

		((ListView) findViewById(R.poi_category_list.category_list)).setAdapter(new ItemListAdapter(poiList));
		((ListView) findViewById(R.poi_category_list.category_list)).setOnItemClickListener(new PoiPickListener(this, poiList));
	}
	
	@Override
	protected final void onSetup() {
		super.onSetup();

		// The category-list layout is reused: its panel is hidden and its category_list ListView
		// holds the POI rows.
		setContentView(LayoutScaler.inflateScaled(this,R.layout.poi_category_list));
		findViewById(R.poi_category_list.panel).setVisibility(View.GONE);

		// PathFinder part
		final Location currentLocation = GuideAtHandApplication.getInstance().getService(
				LocationProvider.class).getLocation();
		// The current location is converted to Mercator pixel X and Y with MercatorMath, both with
		// the argument 18.
		tileX = MercatorMath.lonToPixelX(
				currentLocation.getLongitude(), 18);
		tileY = MercatorMath.latToPixelY(
				currentLocation.getLatitude(), 18);
		
		GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
		String yellowStr = app.getSettings().settings.get("assetsYellowColor");
		if (yellowStr != null) {
			try{
				// Colour settings are hex without a leading '#', so FFCC00 becomes #FFCC00; an
				// invalid value is logged and the field keeps 0.
				yellowColor = Color.parseColor("#" + yellowStr);
			}catch (Exception e) {
				Log.e("assetsYellowColor", "", e);
			}
		}
		String nameTextColorStr = app.getSettings().settings.get("assetsPoiListNameTextColor");
		if (nameTextColorStr != null) {
			try{
				nameTextColor = Color.parseColor("#" + nameTextColorStr);
			}catch (Exception e) {
				Log.e("assetsPoiListNameTextColor", "", e);
			}
		}
		String descriptionTextColorStr = app.getSettings().settings.get("assetsPoiListDesciptionTextColor");
		if (descriptionTextColorStr != null) {
			try{
				descriptionTextColor = Color.parseColor("#" + descriptionTextColorStr);
			}catch (Exception e) {
				Log.e("assetsPoiListDesciptionTextColor", "", e);
			}
		}
		
		ActivityUtils.initHeader(this);

		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		// POI data is loaded here, before loadPoisInBounds queries PoiManager, so these calls must
		// stay ahead of it.
		poiManager.loadExtraPois();
		poiManager.loadPoiFiles();

		distanceUnit = (String)GuideAtHandApplication.getInstance().getService(PreferenceService.class)
				.get("distance_unit");

		loadPoisInBounds();
	}

	long tileX, tileY;
}

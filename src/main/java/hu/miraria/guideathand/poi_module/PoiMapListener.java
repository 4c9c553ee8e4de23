package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Button listener for map button.
 */
final class PoiMapListener implements View.OnClickListener {

	/** The activity that uses this listener. */
	final POIViewActivity activity;

	/** The POI that should be shown on the map. */
	private final POI poi;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the button
	 * @param poiParam the POI that shall be displayed on the map
	 */
	PoiMapListener(final POIViewActivity parent, final POI poiParam) {
		super();
		this.activity = parent;
		this.poi = poiParam;
	}

	@Override
	public void onClick(final View v) {
		// Marks the owner activity as stopped before the map activity is started.
		activity.stopped = true;
		final Intent intent = new Intent(activity, GAHMapActivity.class);
		intent.putExtra("mode", "one_poi");
		// An ExtraPOI goes under the "extra_poi" key and every other POI under "poi". Only one of
		// the two keys is ever set.
		if (poi instanceof ExtraPOI) {
			intent.putExtra("extra_poi", poi);
		} else {
			intent.putExtra("poi", poi);
		}
		// If a map activity is already in the task, CLEAR_TOP closes the activities above it
		// instead of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}

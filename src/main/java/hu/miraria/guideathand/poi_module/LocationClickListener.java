package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Listener for onclick on location.
 */
final class LocationClickListener implements View.OnClickListener {

	/** The activity that owns the operation. */
	final POIViewActivity activity;

	/** The current POI. */
	private final POI poi;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the listener
	 * @param poiParam the current POI
	 */
	LocationClickListener(final POIViewActivity parent, final POI poiParam) {
		super();
		this.activity = parent;
		this.poi = poiParam;
	}

	@Override
	public void onClick(final View v) {
		// Passes the POI's latitude, then its longitude, to the activity's location provider,
		// reading both at click time.
		activity.locationProvider.navigateTo(activity, poi.getCoordinate().getLatitude(), poi.getCoordinate()
				.getLongitude());
	}
}

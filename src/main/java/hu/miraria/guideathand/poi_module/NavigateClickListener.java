/*
 * Starts navigation to the POI's position through the given LocationProvider on click, with the
 * activity as the context.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class NavigateClickListener implements View.OnClickListener {

	final ExtraPOIViewActivity activity;
	private final LocationProvider navigator;
	private final ExtraPOI poi;
	
	NavigateClickListener(ExtraPOIViewActivity activity, LocationProvider navigator, ExtraPOI poi) {
		super();
		this.activity = activity;
		this.navigator = navigator;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		// Latitude goes before longitude, and the coordinate is read at click time, not when the
		// listener is built.
		navigator.navigateTo(activity, poi.getCoordinate().getLatitude(), poi.getCoordinate().getLongitude());
	}
	
}

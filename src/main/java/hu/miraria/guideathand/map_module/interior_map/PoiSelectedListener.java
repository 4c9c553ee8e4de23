/*
 * Reacts to a tapped POI by filling the details panel, showing it, and marking the POI as selected
 * so the overlay draws it with the inverted icon.
 */
package hu.miraria.guideathand.map_module.interior_map;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class PoiSelectedListener implements PoiClickListener {
	final InteriorMapActivity activity;

	private final InteriorMapView mapView;

	PoiSelectedListener(InteriorMapActivity activity, InteriorMapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	@Override
    public final void onPoiSelected(ExtraPOI poi) {
		activity.poiDetails.showPoi(poi, true);
		activity.poiPanel.show();
		mapView.setSelectedPoi(poi);
	}
}

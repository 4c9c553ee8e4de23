/*
 * Handles a tap by moving the map view one layer back, then updating the shown layer name so it
 * matches the new layer.
 */
package hu.miraria.guideathand.map_module.interior_map;

import android.view.View;

final class DecLayerClickListener implements View.OnClickListener {
	final InteriorMapActivity activity;

	private final InteriorMapView mapView;

	DecLayerClickListener(InteriorMapActivity activity, InteriorMapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	@Override
    public final void onClick(View v) {
		mapView.previousLayer();
		activity.updateLayerName();
	}
}

/*
 * Handles a tap by moving the map view one layer forward, then refreshing the shown layer name,
 * which is read after the move.
 */
package hu.miraria.guideathand.map_module.interior_map;

import android.view.View;

final class IncLayerClickListener implements View.OnClickListener {
	final InteriorMapActivity activity;

	private final InteriorMapView mapView;

	IncLayerClickListener(InteriorMapActivity activity, InteriorMapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	@Override
    public final void onClick(View v) {
		mapView.nextLayer();
		activity.updateLayerName();
	}
}

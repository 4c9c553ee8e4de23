/*
 * On panel close, hides the POI panel, clears its details and drops the overlay selection, so that
 * POI is drawn with its normal icon on the next draw.
 */
package hu.miraria.guideathand.map_module.interior_map;

import hu.miraria.guideathand.panel.PanelCloseListener;

final class PoiPanelCloseListener implements PanelCloseListener {
	final InteriorMapActivity activity;

	private final InteriorMapView mapView;

	PoiPanelCloseListener(InteriorMapActivity activity, InteriorMapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	@Override
    public final void onClose() {
		activity.poiPanel.hide();
		activity.poiDetails.clear();
		mapView.setSelectedPoi(null);
	}
}

/*
 * Shows the given map through the panel, then redraws the map view if the panel has one.
 */
package hu.miraria.guideathand.map_module.offline;

import android.view.View;

final class MapShowClickListener implements View.OnClickListener {
	final MapService panel;

	private final OfflineMap map;

	MapShowClickListener(MapService panel, OfflineMap map) {
		this.panel = panel;
		this.map = map;
	}

	@Override
    public final void onClick(View v) {
        panel.showMap(map);
        if (panel.mapView != null) {
            panel.mapView.refresh();
        }
	}
}

/*
 * Deletes the map's tiles through the panel, without the record deletion that the full delete
 * adds, then redraws the map view if there is one.
 */
package hu.miraria.guideathand.map_module.offline;

import android.view.View;

final class MapTilesDeleteClickListener implements View.OnClickListener {
	final MapService panel;

	private final OfflineMap map;

	MapTilesDeleteClickListener(MapService panel, OfflineMap map) {
		this.panel = panel;
		this.map = map;
	}

	@Override
    public final void onClick(View v) {
		panel.deleteTiles(map);
        if (panel.mapView != null) {
            panel.mapView.refresh();
        }
	}
}

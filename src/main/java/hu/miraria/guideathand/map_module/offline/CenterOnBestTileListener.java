/*
 * Zooms the map view to the downloaded tile range with the highest zoom and centres it on the
 * middle tile of that range.
 */
package hu.miraria.guideathand.map_module.offline;

import android.view.View;

import hu.miraria.guideathand.map_module.mapview.MercatorMath;

final class CenterOnBestTileListener implements View.OnClickListener {
	final MapService panel;

	private final OfflineMap map;

	CenterOnBestTileListener(MapService panel, OfflineMap map) {
		this.panel = panel;
		this.map = map;
	}

	@Override
    public final void onClick(View v) {
        // find the range with the highest zoom level
        TileRange bestRange = null;
        int bestZoom = 0;
        for (TileRange tileRange : map.getTileRanges()) {
            // The comparison is strict, so the first range wins on ties, and a range at zoom 0 is
            // never picked.
            if (tileRange.getZoom() > bestZoom) {
                bestZoom = tileRange.getZoom();
                bestRange = tileRange;
            }
        }
        if (bestRange != null && panel.mapView != null) {
            panel.mapView.setZoomLevel(bestZoom);
            // Integer division runs before the multiply, giving the corner pixel of the middle
            // tile; for example, minX 4 and maxX 7 give 5 * 256 = 1280.
            int cpx = (bestRange.getMinX() + bestRange.getMaxX()) / 2 * 256;
            int cpy = (bestRange.getMinY() + bestRange.getMaxY()) / 2 * 256;
            double clon = MercatorMath.pixelToLon(cpx, bestZoom);
            double clat = MercatorMath.pixelToLat(cpy, bestZoom);
            panel.mapView.setMapCenter(clat, clon);
        }
	}
}

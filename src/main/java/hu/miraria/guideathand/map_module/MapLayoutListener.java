/*
 * Passes the tile map its new width and height after each layout pass, but only when the size has
 * changed, so a view that merely moves does not reset the map's size.
 */
package hu.miraria.guideathand.map_module;

import android.view.View;

import hu.miraria.guideathand.map_module.mapview.GAHMapView;

/**
 * Gives the tile map its size whenever its layout changes.
 */
final class MapLayoutListener implements View.OnLayoutChangeListener {
	private final GAHMapView mapView;

	MapLayoutListener(GAHMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			mapView.setViewSize(right - left, bottom - top);
		}
	}
}

package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.graphics.BitmapImage;

/**
 * Plain pair of a marker icon and the zoom level it was built for.
 */
final class MapItemHolder {
	/** The built marker icon. */
	public BitmapImage icon;
	/** Zoom level the icon was built for. */
	public int zoom;
	MapItemHolder() { }
}

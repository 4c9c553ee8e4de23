package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.graphics.BitmapImage;

/**
 * Plain pair of a BitmapImage and an index.
 */
final class MapItemHolder {
	/** Instance of BitmapImage. */
	public BitmapImage item;
	/** Integer to store index in. */
	public int index;
	MapItemHolder() { }
}

package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.graphics.BitmapHolder;

/**
 * Plain pair of a BitmapHolder and an index. The private constructor allows creation only inside
 * this class.
 */
final class MapItemHolder {
	/** Instance of BitmapHolder. */
	public BitmapHolder item;
	/** Integer to store index in. */
	public int index;
	private MapItemHolder() { }
}

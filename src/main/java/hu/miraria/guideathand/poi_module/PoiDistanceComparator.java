/*
 * Ranks POIs by how far each lies from a fixed point given in zoom-18 Mercator pixels. Each POI's
 * coordinate is converted to the same pixel space, and Double.compare on the results puts the
 * nearer POI first.
 */
package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.Comparator;

/**
 * Orders POIs by their distance from a point given in zoom-18 Mercator pixels, nearest first.
 */
final class PoiDistanceComparator implements Comparator<ExtraPOI> {
	private final long x;
	private final long y;

	PoiDistanceComparator(long x, long y) {
		this.x = x;
		this.y = y;
	}

	public final int compare(ExtraPOI poi1, ExtraPOI poi2) {
		return Double.compare(distance(poi1), distance(poi2));
	}

	/**
	 * This runs again on every compare, so sorting n POIs converts each coordinate many times
	 * rather than once.
	 */
	private double distance(ExtraPOI poi) {
		return MercatorMath.squaredPixelDistance(x, y, MercatorMath.lonToPixelX(poi.getCoordinate().getLongitude(), 18),
				MercatorMath.latToPixelY(poi.getCoordinate().getLatitude(), 18));
	}
}

package hu.miraria.guideathand.map_module;

import android.graphics.Canvas;
import android.graphics.RectF;

import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.map_module.mapview.overlay.MapOverlay;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

/**
 * An invisible overlay over the whole map in plan mode: a map tap that no marker above it takes
 * picks the route's start point or target, if it lies inside the path finder's bounds.
 */
final class PlanTapOverlay extends MapOverlay {
	final GAHMapActivity activity;

	PlanTapOverlay(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void draw(Canvas canvas, long originPointX, long originPointY, int tileZoom,
			long zoomPoiX, long zoomPoiY, float scale) {
	}

	@Override
	protected final void updateBounds(int zoom) {
		// The whole world in zoom-18 pixels.
		bounds = new RectF(0, 0, 256L << 18, 256L << 18);
	}

	/**
	 * x and y are the tap in zoom-18 pixels.
	 */
	@Override
	public final boolean hitTest(long x, long y, int tileZoom) {
		GAHGeoPoint point = new GAHGeoPoint(MercatorMath.pixelToLat(y, 18), MercatorMath.pixelToLon(x, 18));
		if (point.latitude > activity.boundsMinLat && point.latitude < activity.boundsMaxLat
				&& point.longitude > activity.boundsMinLon && point.longitude < activity.boundsMaxLon) {
			activity.pickPoint(point);
			return true;
		}
		return false;
	}
}

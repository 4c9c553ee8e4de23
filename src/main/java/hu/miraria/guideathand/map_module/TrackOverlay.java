/*
 * Wraps a PathOverlay that draws a recorded track, and keeps the same points in zoom-18 pixels so
 * that a tap can be tested against each segment. Drawing and bounds come from the inner path, and
 * selecting the track swaps in a widened copy of the paint.
 */
package hu.miraria.guideathand.map_module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.map_module.mapview.overlay.MapOverlay;
import hu.miraria.guideathand.map_module.mapview.overlay.PathOverlay;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.track_module.model.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded track on the map: its points as a line, drawn twice as wide while it is selected. A
 * tap within 20 screen pixels of the line calls the listener, if one is set.
 */
final class TrackOverlay extends MapOverlay {
	final Track track;
	private final Paint paint;
	private final PathOverlay path;
	/** The points in level 18 pixels, for the hit test. */
	private final List<PointF> points = new ArrayList<PointF>();
	private MapCallback listener;

	TrackOverlay(Track track, Paint paint) {
		this.track = track;
		this.paint = paint;
		this.path = new PathOverlay(paint);
	}

	void addPoint(GAHGeoPoint point) {
		path.addPoint(point);
		points.add(new PointF(MercatorMath.lonToPixelX(point.getLongitude(), 18),
				MercatorMath.latToPixelY(point.getLatitude(), 18)));
		invalidateCache();
	}

	void setHighlighted(boolean highlighted) {
		// Each call installs a fresh copy of the base paint, which addTrack gives to every track,
		// so widening one track never changes the others, and clearing the highlight restores the
		// original width.
		Paint linePaint = new Paint(paint);
		if (highlighted) {
			linePaint.setStrokeWidth(paint.getStrokeWidth() * 2);
		}
		path.setPaint(linePaint);
	}

	void setListener(MapCallback listener) {
		this.listener = listener;
	}

	@Override
	public void draw(Canvas canvas, long originPointX, long originPointY, int tileZoom,
			long zoomPoiX, long zoomPoiY, float scale) {
		path.draw(canvas, originPointX, originPointY, tileZoom, zoomPoiX, zoomPoiY, scale);
	}

	@Override
	public boolean hitTest(long x, long y, int tileZoom) {
		if (listener == null) {
			return false;
		}
		// The 20-pixel margin is converted with pixelsToZoom for the current tile zoom and then
		// scaled by the display density, so the touch slop stays about the same on screen at any
		// zoom.
		float margin = MercatorMath.pixelsToZoom(20L, tileZoom) * MapResourceCache.displayDensity;
		for (int i = 0; i < points.size(); i++) {
			PointF a = points.get(i);
			// The last point pairs with itself, which makes a zero-length segment, so a
			// single-point track is still hit near that point.
			PointF b = points.get(i < points.size() - 1 ? i + 1 : i);
			float dx = b.x - a.x;
			float dy = b.y - a.y;
			float length = dx * dx + dy * dy;
			// t is the tap's projection onto segment a–b, clamped to 0..1 so the nearest point
			// never lies past either end. For example, with a=(0,0), b=(10,0) and a tap at (5,3):
			// t=50/100=0.5, the nearest point is (5,0) and the squared distance is 9.
			float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / length));
			float ex = a.x + t * dx - x;
			float ey = a.y + t * dy - y;
			// Squared distances are compared, which avoids a square root; the first segment within
			// the margin fires the listener.
			if (ex * ex + ey * ey <= margin * margin) {
				listener.onComplete();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void updateBounds(int zoom) {
		bounds.set(path.getBounds(zoom));
	}
}

package hu.miraria.guideathand.map_module;

import android.graphics.Canvas;
import android.graphics.Paint;

import hu.miraria.guideathand.map_module.mapview.overlay.Overlay2;
import hu.miraria.guideathand.map_module.mapview.overlay.PathOverlay;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.track_module.model.Track;

/**
 * A recorded track on the map: its points as a line, drawn twice as wide while it is selected.
 */
final class TrackOverlay extends Overlay2 {
	final Track track;
	private final Paint paint;
	private final PathOverlay path;

	TrackOverlay(Track track, Paint paint) {
		this.track = track;
		this.paint = paint;
		this.path = new PathOverlay(paint);
	}

	void addPoint(GAHGeoPoint point) {
		path.addPoint(point);
		invalidateCache();
	}

	void setHighlighted(boolean highlighted) {
		Paint linePaint = new Paint(paint);
		if (highlighted) {
			linePaint.setStrokeWidth(paint.getStrokeWidth() * 2);
		}
		path.setPaint(linePaint);
	}

	@Override
	public void draw(Canvas canvas, long originPointX, long originPointY, int tileZoom,
			long zoomPoiX, long zoomPoiY, float scale) {
		path.draw(canvas, originPointX, originPointY, tileZoom, zoomPoiX, zoomPoiY, scale);
	}

	@Override
	protected void updateBounds(int zoom) {
		bounds.set(path.getBounds(zoom));
	}
}

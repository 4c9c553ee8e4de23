/*
 * Draws the POI icons of one map layer over the tiles and turns taps into POI selections. Both
 * drawing and hit testing scale each POI's stored x and y down from the tile manager's max zoom to
 * the current zoom level, then subtract the pan offset. The selected POI, set from outside, gets
 * an inverted icon. The POI list is replaced by the map view whenever the layer changes.
 */
package hu.miraria.guideathand.map_module.interior_map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.map_module.mapview.tiles.TileManager;
import hu.miraria.guideathand.map_module.mapview.tiles.TileSet;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.List;

public final class PoiOverlay extends TileSet {
	private MapResourceCache settings;
	private Paint paint;
	/**
	 * Max zoom of the tile manager; POI coordinates are used unscaled at this level.
	 */
	private int zoom;
	private long lastTouchX = 0L;
	private long lastTouchY = 0L;
	private PoiClickListener poiListener;
	private List<ExtraPOI> pois;
	private ExtraPOI selectedPoi;

	public PoiOverlay(TileManager tileManager, Handler handler) {
		super(tileManager, handler);
		settings = GuideAtHandApplication.getInstance().getSettings();
		paint = new Paint();
		paint.setAntiAlias(true);
		zoom = tileManager.getMaxZoom();
	}

	@Override
    protected final long getPendingDelay(Canvas canvas) {
		if (pois != null) {
            // With no selection the id is 0, and each POI whose id differs from it gets the normal
            // icon.
            int selectedId = selectedPoi != null ? selectedPoi.getId() : 0;
            for (ExtraPOI poi : pois) {
                BitmapImage bitmap = null;
				if (poi.getId() != selectedId) {
					bitmap = settings.getCommonPoiBitmap(poi.getMainCategory());
				} else {
					bitmap = settings.getCommonPoiInvertBitmap(poi.getMainCategory());
				}
                long x = poi.getInteriorMapData().get("x");
                long y = poi.getInteriorMapData().get("y");
                // Each zoom step below max halves the position; for example, x = 1000 at max zoom
                // 3 and zoom level 1 gives 1000 / 4 = 250.
                float x2 = (float) (x / Math.pow(2, zoom - zoomLevel));
                float y2 = (float) (y / Math.pow(2, zoom - zoomLevel));
				bitmap.draw(canvas, x2 - offsetX - bitmap.getWidth() / 2, y2
						- offsetY - bitmap.getHeight() / 2, paint);
			}
			return super.getPendingDelay(canvas);
		} else {
			return super.getPendingDelay(canvas);
		}
	}

	@Override
    public final void onTap(long x, long y) {
		// The tap is shifted by half of the view size minus the buffer size, both multiplied by
		// baseScale.
		float panX = (viewWidth * baseScale - bufferSize * 1 * baseScale) / 2.0F;
		float panY = (viewHeight * baseScale - bufferSize * 1 * baseScale) / 2.0F;
        long touchX = (long) (x - panX);
        long touchY = (long) (y - panY);
		lastTouchX = touchX;
		lastTouchY = touchY;
		if (pois != null) {
			// select the nearest POI within the squared distance limit
			float minDist = 2500;
            ExtraPOI minPoi = null;
            for (ExtraPOI poi : pois) {
                long x2 = poi.getInteriorMapData().get("x");
                long y2 = poi.getInteriorMapData().get("y");
                float x3 = (float) (x2 / Math.pow(2, zoom - zoomLevel));
                float y3 = (float) (y2 / Math.pow(2, zoom - zoomLevel));
                float x4 = x3 - offsetX;
                float y4 = y3 - offsetY;
                float dist = (x4 - touchX) * (x4 - touchX) + (y4 - touchY)
						* (y4 - touchY);
				// The comparison is strict, so a POI exactly 50 pixels away (squared distance
				// 2500) is not picked, and on equal distances the earlier POI in the list wins.
				if (dist < minDist) {
					minDist = dist;
					minPoi = poi;
				}
			}
            // No callback fires when nothing is within range or no listener is set.
            if (minPoi != null && poiListener != null) {
				poiListener.onPoiSelected(minPoi);
			}
		}
	}

	public final void setPoiListener(PoiClickListener poiListener) {
		this.poiListener = poiListener;
	}

	public final void setSelectedPoi(ExtraPOI poi) {
		selectedPoi = poi;
	}

	public final void setPois(List<ExtraPOI> pois) {
		this.pois = pois;
	}
}

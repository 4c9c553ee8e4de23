/*
 * Draws one bitmap icon centred on a geographic position. setPosition projects the position to
 * zoom-18 coordinates, and updateBounds sizes the box from the icon's half-size at the requested
 * zoom. draw converts the marker's zoom-18 offset from the view origin into screen pixels.
 */
package hu.miraria.guideathand.map_module.mapview.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

/**
 * Marker a térképen.
 */
public class MarkerOverlay extends MapOverlay {
    protected int halfWidth;
    protected int halfHeight;
    protected BitmapImage iconSource;
    /**
     * Copy of iconSource scaled by 1/scale. It is built on the first draw and reused by later
     * draws, even when they pass a different scale.
     */
    protected BitmapImage icon;
    protected long mapX;
    protected long mapY;
    protected Paint paint;

    public MarkerOverlay(GAHGeoPoint position, BitmapImage icon) {
        super();
        // Without an icon the bounds still use a 40×40 pixel box, but iconSource stays null, so
        // draw paints nothing.
        if (icon != null) {
            halfWidth = icon.getWidth() / 2;
            halfHeight = icon.getHeight() / 2;
            iconSource = icon;
        } else {
            halfWidth = 20;
            halfHeight = 20;
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // position must not be null, because setPosition reads its coordinates directly.
        setPosition(position);
    }

    /**
     * The zoom-18 difference is taken exactly before pixelsFromZoom is applied.
     */
    protected static long scaledDelta(long value1, long value2, int tileZoom) {
        long delta = value1 - value2;
        return MercatorMath.pixelsFromZoom(delta, tileZoom);
    }

    @Override
    protected final void updateBounds(int zoom) {
        long width = MercatorMath.pixelsToZoom(halfWidth, zoom);
        long height = MercatorMath.pixelsToZoom(halfHeight, zoom);
        bounds = new RectF(mapX - width, mapY - height, mapX + width, mapY + height);
    }

    @Override
    public void draw(Canvas canvas, long originPointX, long originPointY,
        int tileZoom, long zoomPoiX, long zoomPoiY, float scale) {
        if (iconSource != null) {
            try {
                // Screen point of the icon centre: the zoom base point plus the marker's offset
                // from the origin, taken at zoom 18 and converted to tileZoom.
                long x = zoomPoiX + scaledDelta(mapX, originPointX, tileZoom);
                long y = zoomPoiY + scaledDelta(mapY, originPointY, tileZoom);
                if (icon == null) {
                    icon = iconSource.scale(1 / scale);
                }
                // Subtracting the half-sizes puts the icon's centre, not its top-left corner, on
                // the point.
                icon.draw(canvas, x - halfWidth, y - halfHeight, paint);
            } catch (Exception e) {
                Log.e(getClass().getName(), "draw error!", e);
            }
        }
    }

    public void setPosition(GAHGeoPoint geoPoint) {
        mapX = MercatorMath.lonToPixelX(geoPoint.getLongitude(), 18);
        mapY = MercatorMath.latToPixelY(geoPoint.getLatitude(), 18);
        // Only this overlay's cache is cleared; a containing OverlayGroup keeps its cached union
        // until one of its own methods clears it.
        invalidateCache();
    }
}

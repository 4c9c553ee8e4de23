/*
 * Base for layers drawn over the map. Subclasses supply draw and updateBounds, and getBounds
 * caches what updateBounds produces for one zoom level at a time. Subclasses call invalidateCache
 * whenever their geometry changes, so the next getBounds recomputes.
 */
package hu.miraria.guideathand.map_module.mapview.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;

/**
 * Overlay a térképen különféle rétegek megjelenítéséhez.
 */
public abstract class MapOverlay {
    protected RectF bounds;
    /**
     * Zoom level for which bounds is current. A value of 0 also marks that nothing is cached, so
     * getBounds(0) returns bounds without calling updateBounds.
     */
    private int cachedZoom;
    /**
     * OverlayGroup draws its children in ascending order of this id.
     */
    private int layerId;

    public MapOverlay() {
        super();
        bounds = new RectF();
        cachedZoom = 0;
        layerId = 0;
    }

    public abstract void draw(Canvas canvas, long originPointX, long originPointY, int tileZoom,
        long zoomPoiX, long zoomPoiY, float scale);

    public boolean hitTest(long x, long y, int tileZoom) {
        return false;
    }
    protected abstract void updateBounds(int zoom);

    public long getNextRedrawTime() {
        return Long.MAX_VALUE;
    }
    public final RectF getBounds(int zoom) {
        if (cachedZoom == zoom) {
            return bounds;
        } else {
            updateBounds(zoom);
            cachedZoom = zoom;
            return bounds;
        }
    }

    public final void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    protected final void invalidateCache() {
        this.cachedZoom = 0;
    }

    /**
     * Returns a new rectangle and leaves the cached bounds untouched. The margin is 20 pixels
     * passed through pixelsToZoom at this zoom, multiplied by the display density and truncated to
     * a long.
     */
    public final RectF getTouchBounds(int mapZoomLevel) {
        RectF original = getBounds(mapZoomLevel);
        long density = (long) (MercatorMath.pixelsToZoom(20L, mapZoomLevel)
            * MapResourceCache.displayDensity);
        return new RectF(original.left - density, original.top - density, original.right + density,
            original.bottom + density);
    }

    public final int getLayerId() {
        return this.layerId;
    }
}

/*
 * Map marker for an extra point of interest whose icon depends on the zoom and on whether the
 * point is open, highlighted, recommended or carries an event. The draw method rebuilds the icon
 * source only when the zoom differs from the one last used. It takes the icon from a static cache
 * shared by all items and then lets the base marker draw. Highlighting is ignored for closed
 * points and forces a rebuild by clearing the stored zoom. A hit is forwarded to the callback when
 * one is set.
 */
package hu.miraria.guideathand.map_module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.map_module.mapview.overlay.MarkerOverlay;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.poi_module.model.PoiItem;
import hu.miraria.guideathand.utils.LayoutScaler;

import java.util.HashMap;
import java.util.Map;

public final class ExtraPOIOverlayItem extends MarkerOverlay implements PoiItem {

    /**
     * Static and shared by every item, keyed by category and flags; each entry remembers only one
     * zoom, so items drawn at different zooms replace each other's entry.
     */
    private static Map<String, MapItemHolder> iconCache =
            new HashMap<String, MapItemHolder>();

    private ExtraPOI poi;

    private boolean unavailable;

    private boolean highlighted;

    /**
     * Zoom of the current icon source; setHighlighted puts it back to 0, so the next draw at a
     * non-zero zoom rebuilds the icon.
     */
    private int zoomLevel = 0;

    private MapCallback listener;

    public ExtraPOIOverlayItem(ExtraPOI poi, MapResourceCache settings) {
        super(poi.getCoordinate(), settings.getCommonPoiBitmap(poi.getMainCategory()));
        this.poi = poi;
        // Opening state is read once, at construction, so a point that is closed then stays
        // unavailable for as long as this item exists.
        this.unavailable = !poi.isOpenNow();
    }

    public final ExtraPOI getExtraPoi() {
        return this.poi;
    }

    @Override
    public final POI getPoi() {
        return this.poi;
    }

    @Override
    public final void draw(
            Canvas canvas, long originPointX, long originPointY, int drawZoom, long zoomPoiX, long zoomPoiY, float scale) {
        if (drawZoom != zoomLevel) {
            zoomLevel = drawZoom;
            // isUnavailable and isHighlighted both come from unavailable, so an item not open now
            // always uses the inactive icon.
            iconSource = buildIcon(
                    poi.getMainCategory(),
                    drawZoom,
                    poi.getPriority() == 1,
                    poi.getPois().size() > 0,
                    unavailable || highlighted,
                    unavailable);
            icon = null;
        }

        super.draw(canvas, originPointX, originPointY, drawZoom, zoomPoiX, zoomPoiY, scale);
    }

    public final void setListener(MapCallback callback) {
        this.listener = callback;
    }

    public final void setHighlighted(boolean selected) {
        // Closed points ignore highlight requests and keep the closed icon.
        if (!unavailable) {
            this.highlighted = selected;
            this.zoomLevel = 0;
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean isAvailable() {
        return !unavailable;
    }

    @Override
    public final void setAvailable(boolean selected) {
        // The availability setter only forwards to highlighting; it never changes the unavailable
        // flag.
        setHighlighted(selected);
    }

    @Override
    public final boolean hitTest(long x, long y, int drawZoom) {
        // When a listener is set, every hit reaching this item counts as handled; the coordinates
        // and zoom are not checked here.
        boolean handled = false;
        if (listener != null) {
            listener.onComplete();
            handled = true;
        }

        return handled;
    }

    // Icons are cached per flag combination and rebuilt when the zoom level changes.
    private static BitmapImage buildIcon(
            int categoryId,
            int drawZoom,
            boolean isRecommended,
            boolean isEvent,
            boolean isHighlighted,
            boolean isUnavailable) {
        // Example: category 5, recommended, no event, highlighted, available gives "5-1-0-1-0".
        String cacheKey =
                categoryId
                + "-"
                + (isRecommended ? "1" : "0")
                + "-"
                + (isEvent ? "1" : "0")
                + "-"
                + (isHighlighted ? "1" : "0")
                + "-"
                + (isUnavailable ? "1" : "0");
        MapItemHolder iconHolder = iconCache.get(cacheKey);
        // The icon is rebuilt when no entry exists or when the entry was built for another zoom.
        if (iconHolder == null || iconHolder.zoom != drawZoom) {
            float scaleFactor = 1.0f;

            // Below zoom 18 icons shrink: zoom 17 keeps 1, zoom 16 gives 1/2 and zoom 15 gives
            // 1/3.
            if (drawZoom < 18) {
                scaleFactor = 1.0f / (float) (18 - drawZoom);
            }

            // The layout scale multiplies in afterwards; for example, zoom 16 with a layout scale
            // of 2 gives 1.0.
            scaleFactor *= LayoutScaler.getScale(null);

            iconHolder = new MapItemHolder();
            // The layers are drawn at the top left of a fixed 35 by 35 canvas: the base icon
            // first, then the recommended and event badges over it.
            Bitmap bitmap = Bitmap.createBitmap(35, 35, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            MapResourceCache settings = GuideAtHandApplication.getInstance().getSettings();
            Paint paint = new Paint();

            try {
                BitmapImage icon =
                        isUnavailable
                                ? settings.getCommonPoiClosedBitmap(categoryId)
                                : isHighlighted
                                        ? settings.getCommonPoiInvertBitmap(categoryId)
                                        : settings.getCommonPoiBitmap(categoryId);
                icon.draw(canvas, 0, 0, paint);
            } catch (Exception ex) {
                Log.e("getExtraPOIIconImage", "Cannot get icon for category: " + categoryId, ex);
            }

            if (isRecommended) {
                MapResourceCache.recommendedIcon.draw(canvas, 0, 0, paint);
            }

            if (isEvent) {
                MapResourceCache.eventsIcon.draw(canvas, 0, 0, paint);
            }

            iconHolder.icon = new BitmapImage(bitmap);
            // Scaling comes after compositing, so the badges shrink together with the base icon.
            iconHolder.icon = iconHolder.icon.scale(scaleFactor);

            iconHolder.zoom = drawZoom;
            iconCache.put(cacheKey, iconHolder);
        }

        return iconHolder.icon;
    }
}

/*
 * Holds child overlays and acts as one overlay. Its bounds are the union of the children's bounds,
 * it draws layer by layer, and it passes hit tests and redraw times to the children. layerIds
 * keeps the children's distinct layer ids in sorted order and is updated by the add methods and
 * refreshLayers. The group's bounds cache is cleared by add, clear and refreshLayers, but not when
 * a child changes its own geometry.
 */
package hu.miraria.guideathand.map_module.mapview.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Overlay-ek csoportja, rétegenként rajzolva.
 */
public final class OverlayGroup extends MapOverlay {
    private String name;
    private List<MapOverlay> overlays = new ArrayList<MapOverlay>();
    private List<Integer> layerFilter = null;
    private List<Integer> layerIds = new ArrayList<Integer>();

    public OverlayGroup(String text) {
        super();
        this.name = text;
    }

    /**
     * Call this after changing a child's layer id. New ids are added and sorted, but ids that no
     * child uses any more stay in the list, where they draw nothing.
     */
    public final void refreshLayers() {
        invalidateCache();
        for (MapOverlay o : this.overlays) {
            if (!layerIds.contains(o.getLayerId())) {
                layerIds.add(o.getLayerId());
            }
        }
        Collections.sort(layerIds);
    }

    @Override
    protected final void updateBounds(int zoom) {
        bounds = new RectF();
        for (MapOverlay o : this.overlays) {
            RectF overlayBounds = o.getBounds(zoom);
            // The first non-empty child box seeds the union, and an empty group leaves bounds
            // empty. Example: children [0,0,10,10] and [5,-5,20,8] give [0,-5,20,10].
            if (bounds.isEmpty()) {
                bounds.set(o.getBounds(zoom));
            }
            if (overlayBounds.left < bounds.left) {
                bounds.left = overlayBounds.left;
            }
            if (overlayBounds.top < bounds.top) {
                bounds.top = overlayBounds.top;
            }
            if (overlayBounds.right > bounds.right) {
                bounds.right = overlayBounds.right;
            }
            if (overlayBounds.bottom > bounds.bottom) {
                bounds.bottom = overlayBounds.bottom;
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, long originPointX, long originPointY,
        int tileZoom, long zoomPoiX, long zoomPoiY, float scale) {
        // Layers draw in ascending id order. Within one layer children draw in list order, so
        // later entries paint over earlier ones.
        for (int layerId : layerIds) {
            for (MapOverlay o : this.overlays) {
                if (o.getLayerId() == layerId) {
                    o.draw(canvas, originPointX, originPointY, tileZoom, zoomPoiX, zoomPoiY, scale);
                }
            }
        }
    }

    public final void addOverlay(MapOverlay overlay) {
        overlays.add(overlay);
        invalidateCache();
        if (!layerIds.contains(overlay.getLayerId())) {
            layerIds.add(overlay.getLayerId());
        }
        Collections.sort(layerIds);
    }

    public final void setLayerFilter(List<Integer> layerFilter) {
        this.layerFilter = layerFilter;
    }

    @Override
    public final boolean hitTest(long x, long y, int zoom) {
        for (MapOverlay o : this.overlays) {
            // The padded rectangle is checked first. After that only children that override
            // hitTest can answer true, since the MapOverlay default returns false.
            RectF bb = o.getTouchBounds(zoom);
            boolean isOverlayHit = bb.contains(x, y);
            if (isOverlayHit) {
                if (o.hitTest(x, y, zoom)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final long getNextRedrawTime() {
        // An empty group reports Long.MAX_VALUE, the same value as an overlay with no scheduled
        // redraw.
        long result = Long.MAX_VALUE;
        for (MapOverlay o : this.overlays) {
            result = Math.min(o.getNextRedrawTime(), result);
        }
        return result < Long.MAX_VALUE ? result : Long.MAX_VALUE;
    }

    /**
     * Az overlay-t a lista elejére szúrja be.
     */
    public final void addOverlayAtBottom(MapOverlay overlay) {
        // Index 0 makes this overlay draw before the other children of its layer, so it ends up
        // under them. The order of layers still comes from layerIds.
        overlays.add(0, overlay);
        invalidateCache();
        if (!layerIds.contains(overlay.getLayerId())) {
            layerIds.add(overlay.getLayerId());
        }
        Collections.sort(layerIds);
    }

    public final String getName() {
        return name;
    }

    /**
     * The name and the layer filter are kept.
     */
    public final void clear() {
        overlays.clear();
        layerIds.clear();
        invalidateCache();
    }

    public final List<Integer> getLayerFilter() {
        return layerFilter;
    }

}

/*
 * Draws a polyline through geographic points. addPoint projects each point to zoom-18 coordinates,
 * stores it and grows the bounds straight away. updateBounds therefore has nothing to do, and the
 * bounds stay in zoom-18 units at every zoom. draw converts each stored point to screen pixels and
 * strokes the path.
 */
package hu.miraria.guideathand.map_module.mapview.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Vonalat rajzol a térképen, nem jeleníthető meg vele távolság ill. felirat.
 */
public final class PathOverlay extends MapOverlay {
    /**
     * Zoom-18 pixel coordinates in insertion order, stored as floats.
     */
    private List<PointF> points = new ArrayList<PointF>();
    private Paint paint;

    public PathOverlay(Paint paint) {
        super();
        this.paint = paint;
    }

    private static long scaledDelta(float value1, float value2, int tileZoom) {
        float delta = value1 - value2;
        // The float difference is truncated to a long before pixelsFromZoom converts it to
        // tileZoom pixels.
        return MercatorMath.pixelsFromZoom((long) delta, tileZoom);
    }

    @Override
    protected final void updateBounds(int zoom) {
        // NOT needed, bounds are calculated when a point is added
    }

    @Override
    public final void draw(Canvas canvas, long screenUpperLeftX, long screenUpperLeftY,
        int tileZoom, long zoomBaseX, long zoomBaseY, float scale) {
        if (points.size() == 0) {
            return;
        }

        Path path = new Path();
        boolean first = true;
        for (PointF p : points) {
            if (first) {
                first = false;
                // The first point starts the path, and each later point adds a straight segment
                // from the one before it.
                path.moveTo(
                    zoomBaseX + scaledDelta(p.x, screenUpperLeftX, tileZoom),
                    zoomBaseY + scaledDelta(p.y, screenUpperLeftY, tileZoom)
                );
            } else {
                path.lineTo(
                    zoomBaseX + scaledDelta(p.x, screenUpperLeftX, tileZoom),
                    zoomBaseY + scaledDelta(p.y, screenUpperLeftY, tileZoom)
                );
            }

        }
        // The stroke width is multiplied by scale on a copy, so the stored Paint keeps its own
        // width for later draws.
        Paint pathPaint = new Paint(paint);
        pathPaint.setStrokeWidth(paint.getStrokeWidth() * scale);
        canvas.drawPath(path, pathPaint);
    }

    /**
     * Keeps the caller's Paint object itself, so changes the caller makes to it show on the next
     * draw.
     */
    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final void addPoint(GAHGeoPoint p) {
        long mx = MercatorMath.lonToPixelX(p.getLongitude(), 18);
        long my = MercatorMath.latToPixelY(p.getLatitude(), 18);
        if (this.points.isEmpty()) {
            // The first point gets a 1×1 box and later points stretch it. Example: (100,200) then
            // (90,250) give left 90, top 200, right 101 and bottom 250.
            this.bounds.set(mx, my, mx + 1, my + 1);
        }
        if (mx < this.bounds.left) {
            this.bounds.left = mx;
        }
        if (my < this.bounds.top) {
            this.bounds.top = my;
        }
        if (mx > this.bounds.right) {
            this.bounds.right = mx;
        }
        if (my > this.bounds.bottom) {
            this.bounds.bottom = my;
        }
        this.points.add(new PointF(mx, my));
    }
}

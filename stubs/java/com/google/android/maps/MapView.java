package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps v1 add-on's {@code MapView} (the add-on and its map service are
 * gone): keeps the centre, the zoom (1..21) and the overlays, draws the overlays on a plain
 * background (no map imagery) and gives them the touch events; one finger drags the centre.
 */
public class MapView extends View {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = 15;
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    boolean changeZoom(int zoom) {
        if (zoom < 1 || zoom > 21) return false;
        zoomLevel = zoom;
        invalidate();
        return true;
    }

    void changeCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) overlay.draw(canvas, this, true);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) overlay.draw(canvas, this, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            changeCenter(projection.fromPixels((int) (getWidth() / 2 + lastX - event.getX()),
                    (int) (getHeight() / 2 + lastY - event.getY())));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

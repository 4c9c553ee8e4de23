/*
 * Google Maps overlay that draws the shared overlay groups and turns short touches into taps. Each
 * non-shadow draw pass gives the groups the view's top-left corner in zoom-18 Mercator pixels. It
 * starts the repaint timer while any drawn group still reports a redraw time, and stops it
 * otherwise. Touch handling compares down and up positions and sends taps to
 * GoogleMapAdapter.handleTap while the adapter's followCenter flag is set.
 */
package hu.miraria.guideathand.map_module.mapview;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;

import java.util.List;

/**
 * A touch handler for map taps.
 * 
 *
 */
public final class MapTouchOverlay extends Overlay {
  private int downX;
  private int downY;
  private List<OverlayGroup> mapLayers;
  private GoogleMapAdapter controller;
  private RepaintTimer repaintTimer;

  /**
   * Construct a MapTouchOverlay.
   * @param mapLayers the layers
   * @param controller the map adapter
   * @param repaintTimer the map repaint timer 
   */
  public MapTouchOverlay(List<OverlayGroup> mapLayers, GoogleMapAdapter controller, RepaintTimer repaintTimer) {
    this.mapLayers = mapLayers;
    this.controller = controller;
    this.repaintTimer = repaintTimer;
  }

  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    // MapView calls draw once with shadow true and once with false. Drawing only in the false pass
    // keeps the groups from being painted twice.
    if (!shadow) {
      long minScale = Long.MAX_VALUE;
      GeoPoint topLeft = mapView.getProjection().fromPixels(0, 0);
      long mx = MercatorMath.lonToPixelX(topLeft.getLongitudeE6() * 1.0 / 1000000, 18);
      long my = MercatorMath.latToPixelY(topLeft.getLatitudeE6() * 1.0 / 1000000, 18);
      // Matches the adapter's zoom numbering, which is one below the MapView's.
      int zoomLevel = mapView.getZoomLevel() - 1;

      for (OverlayGroup overlay : mapLayers) {
        if (overlay.getLayerFilter() == null || overlay.getLayerFilter().contains(zoomLevel)) {
          overlay.draw(canvas, mx, my, zoomLevel, 0, 0, 1.0F);
          minScale = Math.min(overlay.getNextRedrawTime(), minScale);
        }
      }

      // setRunning ignores a repeated state, so calling it on every frame does not start extra
      // timers.
      if (minScale < Long.MAX_VALUE)
        repaintTimer.setRunning(true);
      else
        repaintTimer.setRunning(false);

    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event, MapView mapView) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      downX = (int) event.getX();
      downY = (int) event.getY();
      break;

    case MotionEvent.ACTION_UP:
      int upX = (int) event.getX();
      int upY = (int) event.getY();
      int judgeX = upX - downX;
      int judgeY = upY - downY;
      // Movement under 50 pixels on both axes counts as a tap. For example, down at (100, 100) and
      // up at (130, 140) is a tap, while up at (160, 100) is not.
      if ((Math.abs(judgeX) < 50) && (Math.abs(judgeY) < 50)) {
        if (controller.isFollowCenter()) {
          controller.handleTap((int) event.getX(), (int) event.getY());
        }
      }
      break;
    }
    // The event is always passed on, so the MapView still pans and zooms on the same touches.
    return super.onTouchEvent(event, mapView);
  }
}

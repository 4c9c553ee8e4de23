/*
 * Adapts a Google Maps MapView to the MapControl interface. The constructor replaces all of the
 * map's overlays with a single MapTouchOverlay. That overlay shares the same layers list and has a
 * RepaintTimer that drives redraws through an InvalidateHandler. Because the list is shared,
 * groups added by getOrAddLayer and removed by clearLayers show up in both drawing and tap
 * handling. Zoom levels exposed here are the MapView's levels minus one. Tap and draw positions go
 * through zoom-18 Mercator pixels, which the overlay groups use.
 */
package hu.miraria.guideathand.map_module.mapview;

import android.graphics.PointF;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMapAdapter implements MapControl {
  private List<OverlayGroup> mapLayers = new ArrayList<OverlayGroup>();
  private MapView mapView;
  private boolean followCenter = true;

  public GoogleMapAdapter(MapView map, List<OverlayGroup> layers) {
    this.mapView = map;
    // The list is kept by reference and passed to MapTouchOverlay as well, so both see the same
    // groups.
    this.mapLayers = layers;

    RepaintTimer repaintTimer = new RepaintTimer(new InvalidateHandler(this, map));

    map.getOverlays().clear();
    map.getOverlays().add(new MapTouchOverlay(layers, this, repaintTimer));
  }

  private OverlayGroup findLayer(String name) {
    for (OverlayGroup grp : mapLayers) {
      if (grp.getName().equals(name)) return grp;
    }
    return null;
  }

  @Override
  public final OverlayGroup getOrAddLayer(String name) {
    boolean bExists = false;

    for (OverlayGroup grp : mapLayers) {
      if (grp.getName().equals(name)) {
        bExists = true;
        break;
      }
    }

    if (!bExists) mapLayers.add(new OverlayGroup(name));

    return findLayer(name);
  }

  @Override
  public final void zoomOut() {
    // Zooms out only from levels 1 up to the cache maximum, so level 0 cannot go lower.
    if (getZoomLevel() > 0 && getZoomLevel() <= MapResourceCache.maxZoomLevel)
      mapView.getController().zoomOut();
  }

  @Override
  public final void zoomIn() {
    // Zooms in only below the cache maximum, so the adapter's level never passes it.
    if (getZoomLevel() >= 0 && getZoomLevel() < MapResourceCache.maxZoomLevel)
      mapView.getController().zoomIn();
  }

  @Override
  public final GAHGeoPoint getMapCenter() {
    GeoPoint center = mapView.getMapCenter();
    // The E6 values are degrees times one million; for example, 47497912 becomes 47.497912.
    return new GAHGeoPoint(center.getLatitudeE6() * 1.0 / 1000000,
        center.getLongitudeE6() * 1.0 / 1000000);
  }

  @Override
  public final GAHGeoPoint pixelToGeoPoint(long x, long y) {
    GeoPoint geoPoint = mapView.getProjection().fromPixels((int) x, (int) y);
    return new GAHGeoPoint(geoPoint.getLatitudeE6() * 1.0 / 1000000,
        geoPoint.getLongitudeE6() * 1.0 / 1000000);
  }

  @Override
  public final void invalidateMap() {
    mapView.invalidate();
  }

  @Override
  public final void clearLayers() {
    mapLayers.clear();
  }

  @Override
  public final void setMapCenter(double lat, double lng) {
    // Multiplying by 1e6 and casting to int truncates toward zero, so precision finer than a
    // millionth of a degree is dropped.
    mapView.getController().setCenter(new GeoPoint((int) (1e6 * lat), (int) (1e6 * lng)));
  }

  public final void handleTap(int px, int py) {
    GeoPoint tapPoint = mapView.getProjection().fromPixels(px, py);
    // The tapped point is projected into zoom-18 pixels, the same space MapTouchOverlay.draw
    // passes to the groups.
    long mx = MercatorMath.lonToPixelX(tapPoint.getLongitudeE6() * 1.0 / 1000000, 18);
    long my = MercatorMath.latToPixelY(tapPoint.getLatitudeE6() * 1.0 / 1000000, 18);
    PointF xy = new PointF(mx, my);

    // The last group is tried first, matching the top-most drawing. The search stops at the first
    // hitTest that returns true.
    for (int i = mapLayers.size() - 1; i >= 0; i--) {
      OverlayGroup overlay = mapLayers.get(i);
      if (overlay.getBounds(getZoomLevel()).contains(xy.x, xy.y)) {
        if (overlay.hitTest((long) xy.x, (long) xy.y, getZoomLevel())) {
          return;
        }
      }
    }
  }

  public final boolean isFollowCenter() {
    // MapTouchOverlay checks this before every tap, so taps are ignored while it is false.
    return followCenter;
  }

  @Override
  public final void setFollowCenter(boolean bFollowCenter) {
    this.followCenter = bFollowCenter;
  }

  @Override
  public final void setZoomLevel(int zoomLevel) {
    if (zoomLevel <= MapResourceCache.maxZoomLevel && zoomLevel >= 0)
      mapView.getController().setZoom(zoomLevel + 1);
  }

  @Override
  public final int getZoomLevel() {
    return mapView.getZoomLevel() - 1;
  }

  @Override
  public final void setMaxZoom(int newZoomLevel) {
  }

  @Override
  public final OverlayGroup getLayer(String name) {
    return findLayer(name);
  }

  @Override
  public final void onPause() {
  }

  @Override
  public final void onResume() {
  }

  @Override
  public final void setOnTouchListener(View.OnTouchListener listener) {
    mapView.setOnTouchListener(listener);
  }

  @Override
  public final void onDestroy() {
  }

  /**
   * The map is slid aside for the side panel: it takes no taps until the panel closes.
   */
  @Override
  public final void onSidePanelOpened() {
    setFollowCenter(false);
  }

  @Override
  public final void onSidePanelClosed() {
    setFollowCenter(true);
  }
}

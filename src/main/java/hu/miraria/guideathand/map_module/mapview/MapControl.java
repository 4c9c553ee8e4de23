/*
 * Map operations shared by GAHMapView, which draws its own tiles, and GoogleMapAdapter, which
 * wraps a Google MapView. Both refer to overlay groups by name and use geographic points for
 * centers and pixel conversions.
 */
package hu.miraria.guideathand.map_module.mapview;

import android.view.View;

import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

public interface MapControl {
  public OverlayGroup getOrAddLayer(String name);

  public OverlayGroup getLayer(String name);

  public void zoomIn();

  public void zoomOut();

  public GAHGeoPoint getMapCenter();

  /**
   * x and y are view pixel positions. The result is the geographic point under that pixel.
   */
  public GAHGeoPoint pixelToGeoPoint(long x, long y);

  public void invalidateMap();

  public void clearLayers();

  public void setMapCenter(double latitude, double longitude);

  public void setFollowCenter(boolean bFollowCenter);

  public void setZoomLevel(int zoomLevel);

  /**
   * In GoogleMapAdapter this is the MapView level minus one.
   */
  public int getZoomLevel();

  public void setMaxZoom(int newZoomLevel);

  public void onResume();

  public void onPause();

  public void setOnTouchListener(View.OnTouchListener listener);

  public void onDestroy();

  public void onSidePanelOpened();

  public void onSidePanelClosed();
}

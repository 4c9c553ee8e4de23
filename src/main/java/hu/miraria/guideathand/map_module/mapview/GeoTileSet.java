/*
 * Tile set positioned in Web Mercator pixel coordinates: panX and panY hold the view center in
 * pixels at the current zoom. It converts between those pixels and latitude/longitude, and keeps
 * the center fixed across zoom changes. Overlay groups are drawn and hit-tested in zoom-18 pixels.
 * Screen positions are therefore taken off the display scales, shifted by the pan, and scaled up
 * to zoom 18 before they reach the overlays.
 */
package hu.miraria.guideathand.map_module.mapview;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;
import hu.miraria.guideathand.map_module.mapview.tiles.TileManager;
import hu.miraria.guideathand.map_module.mapview.tiles.TileSet;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a tile set based on geo coordinates.
 *  
 * 
 */
public final class GeoTileSet extends TileSet {
  private List<OverlayGroup> mapLayers = new ArrayList<OverlayGroup>();


  public GeoTileSet(TileManager manager, Handler redrawHandler) {
    super(manager, redrawHandler);
    // The initial center is the last location known to the app-wide LocationProvider service.
    Location currentLocation = GuideAtHandApplication.getInstance().getService(LocationProvider.class).getLocation();
    this.setCenterGeo(currentLocation.getLatitude(), currentLocation.getLongitude());
  }

  @Override
  protected long getPendingDelay(Canvas g) {


    // convert the top left corner to zoom level 18 pixels
    long mx = MercatorMath.pixelsToZoom(offsetX, (int) zoomLevel);
    // For example, at zoom 16 an offset of 1000 pixels becomes 1000 << 2 = 4000.
    long my = MercatorMath.pixelsToZoom(offsetY, (int) zoomLevel);
    long minScale = Long.MAX_VALUE;

    for (OverlayGroup overlay : mapLayers) {
      // A null filter means the group is drawn at every zoom.
      if (overlay.getLayerFilter() == null || overlay.getLayerFilter().contains(zoomLevel)) {
        overlay.draw(g, mx, my, (int) zoomLevel, 0, 0, (float) displayScale);
        minScale = Math.min(overlay.getNextRedrawTime(), minScale);
      }
    }
    // This is the soonest redraw time any drawn group asks for. It stays Long.MAX_VALUE when no
    // group is drawn or none needs a redraw.
    return minScale;
  }

  public final GAHGeoPoint getCenterGeo() {
    double latitude = MercatorMath.pixelToLat(panY, (int) zoomLevel);
    double longitude = MercatorMath.pixelToLon(panX, (int) zoomLevel);

    return new GAHGeoPoint(latitude, longitude);
  }

  public final void setCenterGeo(double latitude, double longitude) {
    // For example, longitude 0 at zoom 0 gives floor(180 / 360 * 256) = 128, the middle of the
    // single tile.
    long pixelX = MercatorMath.lonToPixelX(longitude, (int) zoomLevel);
    long pixelY = MercatorMath.latToPixelY(latitude, (int) zoomLevel);

    super.setPan((float) pixelX, (float) pixelY);
  }

  @Override
  public final void setZoomLevel(int newZoom) {
    // The center is read at the old zoom before the zoom changes. The pan pixels are then
    // recomputed at the new zoom so the same place stays centered; a center of 128 at zoom 0
    // becomes 256 at zoom 1.
    double centerLatitude = MercatorMath.pixelToLat(panY, (int) zoomLevel);
    double centerLongitude = MercatorMath.pixelToLon(panX, (int) zoomLevel);

    super.setZoomLevel(newZoom);
    this.setCenterGeo(centerLatitude, centerLongitude);

  }

  @Override
  public final void onTap(long px, long py) {
    // Screen pixels are divided by both scales to get view pixels. The offset from the view center
    // plus the pan then gives a pixel at the current zoom.
    long x = (long) (px / baseScale);
    long y = (long) (py / baseScale);
    x = (long) (x / displayScale);
    y = (long) (y / displayScale);
    long dx = x - viewWidth / 2;
    long dy = y - viewHeight / 2;

    px = (long) (dx + panX);
    py = (long) (panY + dy);

    px = MercatorMath.pixelsToZoom(px, zoomLevel);
    py = MercatorMath.pixelsToZoom(py, zoomLevel);
    PointF xy = new PointF(px, py);

    // Groups are tried from last to first, so the one drawn on top gets the tap first. The search
    // ends at the first group whose hitTest returns true.
    for (int i = mapLayers.size() - 1; i >= 0; i--) {
      OverlayGroup overlay = mapLayers.get(i);
      if (overlay.getBounds(zoomLevel).contains(xy.x, xy.y)) {
        if (overlay.hitTest((long) xy.x, (long) xy.y, zoomLevel))
          return;
      }
    }
  }

  public final void addLayer(String name) {
    boolean bExists = false;
    for (OverlayGroup grp : mapLayers) {
      if (grp.getName().equals(name)) {
        bExists = true;
        break;
      }
    }

    if (!bExists)
      mapLayers.add(new OverlayGroup(name));
  }

  public final void setLayers(List<OverlayGroup> values) {
    // The caller's list is kept by reference, not copied.
    this.mapLayers = values;
  }

  /**
   * Returns the first group with that name, or null when none matches.
   */
  public final OverlayGroup findLayer(String name) {
    for (OverlayGroup grp : mapLayers) {
      if (grp.getName().equals(name))
        return grp;
    }
    return null;
  }



  public final GAHGeoPoint pixelToGeoPoint(long x, long y) {

    // Unlike onTap, displayScale is removed first, and the half view size is scaled by
    // baseScale before dividing.
    x = (long) (x / displayScale);
    y = (long) (y / displayScale);
    long px = x - (long) (viewWidth * baseScale / 2F);
    long py = y - (long) (viewHeight * baseScale / 2F);
    long dx = (long) (px / baseScale);
    long dy = (long) (py / baseScale);

    Log.i("XYtoGeoPoint", "dx: " + dx);
    Log.i("XYtoGeoPoint", "dy: " + dy);

    float pixelX = dx + panX;
    double latitude = MercatorMath.pixelToLat(panY + dy, (int) zoomLevel);
    double longitude = MercatorMath.pixelToLon(pixelX, (int) zoomLevel);


    return new GAHGeoPoint(latitude, longitude);
  }

}

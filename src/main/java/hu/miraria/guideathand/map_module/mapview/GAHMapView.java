/*
 * Map view that draws its own raster tiles through a GeoTileSet and exposes them through the
 * MapControl interface. setTileLayers wraps the disk providers in a TileManager and installs a new
 * GeoTileSet, which starts centered on the current device location. Every other call that touches
 * the tile set casts the inherited tileSet field to GeoTileSet. Only setMapCenter and setMapLayers
 * check it for null first, so the rest must run after setTileLayers.
 */
package hu.miraria.guideathand.map_module.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;
import hu.miraria.guideathand.map_module.mapview.tiles.DiskTileProvider;
import hu.miraria.guideathand.map_module.mapview.tiles.TileManager;
import hu.miraria.guideathand.map_module.mapview.tiles.TileSetView;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.util.List;

/**
 * A TileSetView whose tile set must be a GeoTileSet. Most methods cast to it, so setTileLayers
 * must have run first.
 */
public class GAHMapView extends TileSetView implements MapControl {
  public GAHMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public OverlayGroup getOrAddLayer(String name) {
    ((GeoTileSet) tileSet).addLayer(name);
    // The add is skipped for an existing name, so the lookup returns either the existing group or
    // the one just created.
    return ((GeoTileSet) tileSet).findLayer(name);
  }

  @Override
  public GAHGeoPoint pixelToGeoPoint(long x, long y) {
    return ((GeoTileSet) tileSet).pixelToGeoPoint(x,y);
  }

  @Override
  public void invalidateMap() {
    invalidate();
  }

  @Override
  public void setMapCenter(double lat, double lng) {
    if (tileSet != null) {
      Log.i(getClass().getName(), "map center: " + lat + " - " + lng);
      ((GeoTileSet) tileSet).setCenterGeo(lat, lng);
      invalidate();
    }
  }

  /**
   * The map is slid aside for the side panel: it takes no drags or taps until the panel closes.
   */
  @Override
  public void onSidePanelOpened() {
    setFollowCenter(false);
  }

  @Override
  public void onSidePanelClosed() {
    setFollowCenter(true);
  }

  public final void setTileLayers(List<DiskTileProvider> rasterProviders) {
    TileManager manager=new TileManager(rasterProviders);

    // Each call builds a fresh tile set, so layers added to the previous one are not carried over.
    setTileSet(new GeoTileSet(manager, redrawHandler));
  }

  public final OverlayGroup getLayer(String name) {
    return ((GeoTileSet) tileSet).findLayer(name);
  }

  public final void setMapLayers(List<OverlayGroup> mapLayers) {
    // GeoTileSet keeps this list by reference, so later changes to it show up on the map.
    if (tileSet != null) ((GeoTileSet) tileSet).setLayers(mapLayers);
  }

  public final GAHGeoPoint getMapCenter() {
    return ((GeoTileSet) tileSet).getCenterGeo();
  }
}

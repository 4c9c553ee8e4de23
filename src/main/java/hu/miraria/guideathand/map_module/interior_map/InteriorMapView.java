/*
 * Displays one interior map as a tile set, with a POI overlay drawn over its tiles. loadMap builds
 * the layer provider and the overlay that most members use, so it has to run first. Layer changes
 * go to the provider, after which the POIs of the new layer are fetched and the view is redrawn.
 */
package hu.miraria.guideathand.map_module.interior_map;

import android.content.Context;
import android.util.AttributeSet;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.map_module.mapview.tiles.DiskTileProvider;
import hu.miraria.guideathand.map_module.mapview.tiles.TileManager;
import hu.miraria.guideathand.map_module.mapview.tiles.TileSetView;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.List;

public class InteriorMapView extends TileSetView {
	private InteriorMapProvider mapProvider;
	private PoiOverlay overlay;
	private int mapId;
	private PoiManager poiService = GuideAtHandApplication.getInstance().getService(PoiManager.class);

	public InteriorMapView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	/**
	 * The provider steps the layer first, so refreshPois builds its key from the new layer.
	 */
	public final void nextLayer() {
		mapProvider.nextLayer();
		refreshPois();
		refresh();
	}

	public final void setPan(float ox, float oy) {
		overlay.setPan(ox, oy);
	}

	public final void setMapId(int id) {
		mapId = id;
	}

	public final void setPoiListener(PoiClickListener listener) {
		overlay.setPoiListener(listener);
	}

	public final void setSelectedPoi(ExtraPOI poi) {
		overlay.setSelectedPoi(poi);
	}

	/**
	 * Each call replaces the provider and the overlay, so a listener, selection or POI list set on
	 * the old overlay is not carried over. The view starts at zoom level 1, scaled by screen
	 * density, with the max zoom taken from the tile manager.
	 */
	public final void loadMap(String path) {
        List<DiskTileProvider> tileProviders = new ArrayList<DiskTileProvider>();
        mapProvider = new InteriorMapProvider(path);
		tileProviders.add(mapProvider);

		TileManager tileManager = new TileManager(tileProviders);
		float density = getResources().getDisplayMetrics().density;
		overlay = new PoiOverlay(tileManager, redrawHandler);
		overlay.centerView();
		overlay.enableBounds();
		setTileSet(overlay);
		setScaleFactor(density);
		setZoomLevel(1);
		setMaxZoom(tileManager.getMaxZoom());
	}

	public final void previousLayer() {
		mapProvider.previousLayer();
		refreshPois();
		refresh();
	}

	/**
	 * Selects a layer by id and loads its POIs; refreshPois also redraws the view.
	 */
	public final void setLayer(int layer) {
		mapProvider.selectLayer(layer);
		refreshPois();
	}

	public final InteriorLayer getCurrentLayer() {
		return mapProvider.getCurrentLayer();
	}

	public final void refreshPois() {
		// POIs of a layer are keyed as "<map id>#<layer id>"
		String layerKey = mapId + "#" + mapProvider.getCurrentLayer().layerId;
        List<ExtraPOI> pois = poiService.getPoisByLayer(layerKey);
		overlay.setPois(pois);
		refresh();
	}
}

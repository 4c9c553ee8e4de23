/*
 * Shows an interior map screen: a tiled layer view with POI icons, a sliding details panel, and
 * buttons to change layer or scan a QR code. onSetup builds the panel and loads the map named by
 * the intent, or the map and layer that hold a passed POI. It then wires listeners that share the
 * activity's panel fields. The layer label is refreshed after setup and after each layer step,
 * each time by reading the view's current layer.
 */
package hu.miraria.guideathand.map_module.interior_map;

import android.graphics.Point;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.panel.PoiDetailsPanel;
import hu.miraria.guideathand.panel.SlidingPanel;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.LayoutScaler;

import java.util.Map;

public class InteriorMapActivity extends GAHActivity {
	PoiDetailsPanel poiDetails;

	SlidingPanel poiPanel;
	private LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);

	/**
	 * Looks up the current layer's name in the current language and trims it. If there is no layer
	 * or no translation for that language, null is passed to the label.
	 */
	final void updateLayerName() {
        InteriorMapView mapView = ((InteriorMapView) findViewById(R.interior_map.map));
        InteriorLayer layer = mapView.getCurrentLayer();
        String layerName = null;
		if (layer != null) {
			layerName = layer.translations.get(languageService.getLanguage());
		}
		if (layerName != null) {
			layerName = layerName.trim();
		}
		((TextView) findViewById(R.interior_map.layer_name)).setText(layerName);
	}

	@Override
    protected final void onSetup() {
        int mapId;
        InteriorMapView mapView;
        super.onSetup();
        setContentView(R.layout.interior_map);
        ActivityUtils.initHeader(this);
        poiDetails = new PoiDetailsPanel(this, GuideAtHandApplication.getInstance().getSettings());
        poiPanel = new SlidingPanel(this, null);
        poiPanel.setShowHeader(false);
        poiPanel.setShowCloseButton(false);
        poiPanel.setShowBackButton(false);
        poiPanel.setShowFooter(false);
        poiPanel.collapse();
        poiPanel.setDraggable(true);
        mapView = ((InteriorMapView) findViewById(R.interior_map.map));
        poiPanel.setCloseListener(new PoiPanelCloseListener(this, mapView));
        // 0 is the default when the extra is missing, so a map is loaded only for a nonzero id.
        // setMapId has to come before refreshPois, because the POI lookup key is built from it.
        mapId = getIntent().getIntExtra("map_id", 0);
        if (mapId != 0) {
            mapView.setMapId(mapId);
            mapView.loadMap(MapResourceCache.getContentDir() + "interiormaps/" + mapId + ".db");
            mapView.refreshPois();
        }
        // A passed POI loads the map and layer from its own interior map data, even if map_id was
        // also given, so this later load replaces the earlier one.
        POI poi = (POI) getIntent().getExtras().get("poi");
        if (poi != null) {
            Map<String, Integer> imd = poi.getInteriorMapData();
            int mid = imd.get("layer_map_id");
            mapView.setMapId(mid);
            mapView.loadMap(MapResourceCache.getContentDir() + "interiormaps/" + mid + ".db");
            mapView.setLayer(imd.get("layer_id"));
            // The pan is the POI's stored position divided by 4 in integer arithmetic; for
            // example, x = 1000 and y = 600 give a pan of 250, 150.
            mapView.setPan((imd.get("x") / 4), (imd.get("y") / 4));
            mapView.setSelectedPoi((ExtraPOI) poi);
            poiDetails.showPoi((ExtraPOI) poi, true);
            poiPanel.show();
            mapView.setSelectedPoi((ExtraPOI) poi);
        }
        Point size = LayoutScaler.getDisplaySize(this);
        mapView.setViewSize(size.x, size.y);
        updateLayerName();
        // These listeners go onto the overlay made by the last loadMap call, so they are set after
        // loading. A later loadMap would drop them.
        mapView.setPoiListener(new PoiSelectedListener(this, mapView));
        findViewById(R.interior_map.dec_layer).setOnClickListener(new DecLayerClickListener(this, mapView));
        findViewById(R.interior_map.inc_layer).setOnClickListener(new IncLayerClickListener(this, mapView));
        findViewById(R.interior_map.qr).setOnClickListener(new QrScanClickListener(this));
	}
}

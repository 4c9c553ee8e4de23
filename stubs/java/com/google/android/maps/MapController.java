package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on's {@code MapController}: moves and zooms its
 * {@link MapView}.
 */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public boolean zoomIn() {
        return mapView.changeZoom(mapView.getZoomLevel() + 1);
    }

    public boolean zoomOut() {
        return mapView.changeZoom(mapView.getZoomLevel() - 1);
    }

    public int setZoom(int zoomLevel) {
        mapView.changeZoom(zoomLevel);
        return mapView.getZoomLevel();
    }

    public void setCenter(GeoPoint point) {
        mapView.changeCenter(point);
    }
}

package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on's {@code Projection}: turns screen pixels of its
 * {@link MapView} into points with the spherical Mercator projection (256-pixel world at zoom 1).
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public GeoPoint fromPixels(int x, int y) {
        double world = 256.0 * (1L << (mapView.getZoomLevel() - 1));
        GeoPoint c = mapView.getMapCenter();
        double cx = (c.getLongitudeE6() / 1e6 + 180.0) / 360.0 * world;
        double s = Math.sin(Math.toRadians(c.getLatitudeE6() / 1e6));
        double cy = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
        double px = cx + x - mapView.getWidth() / 2.0;
        double py = cy + y - mapView.getHeight() / 2.0;
        double lon = px / world * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
    }
}

/*
 * Immutable, serializable latitude/longitude/altitude value in degrees and metres, built from
 * numbers or from an Android Location, compared by position only.
 */
package hu.miraria.guideathand.tour_module.model;

import android.location.Location;

import java.io.Serializable;

/**
 * A geographic point in degrees, with an optional altitude in metres.
 */
public class GAHGeoPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public final double latitude;
    public final double longitude;
    public final double altitude;

    public GAHGeoPoint(double latitude, double longitude) {
        // Altitude defaults to 0 when only a horizontal position is known, as for the track points
        // MomentService reads back.
        this(latitude, longitude, 0);
    }

    public GAHGeoPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public GAHGeoPoint(Location location) {
        this(location.getLatitude(), location.getLongitude(), location.getAltitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    @Override
    public boolean equals(Object other) {
        // Altitude plays no part, so two points at the same latitude and longitude are equal even
        // if their altitudes differ.
        return other instanceof GAHGeoPoint && ((GAHGeoPoint) other).latitude == latitude
                && ((GAHGeoPoint) other).longitude == longitude;
    }

    @Override
    public int hashCode() {
        // Combines only the two fields equals compares, so equal points hash alike; e.g. lat 47.5
        // and lon 19.0 give hash(47.5) * 31 + hash(19.0).
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}

/*
 * Each fix that a location provider delivers becomes the LocationProvider's location; status
 * changes and enable or disable events are ignored.
 */
package hu.miraria.guideathand.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each fix of a location provider to the {@link LocationProvider}.
 */
final class LocationUpdateListener implements LocationListener {
    private final LocationProvider provider;

    LocationUpdateListener(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // No time check here, unlike getLocation, so the latest delivered fix replaces the stored
        // one.
        provider.setLocation(location);
    }

    @Override
    public final void onStatusChanged(String name, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String name) {
    }

    @Override
    public final void onProviderDisabled(String name) {
    }
}

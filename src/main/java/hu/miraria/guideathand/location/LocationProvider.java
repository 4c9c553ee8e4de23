package hu.miraria.guideathand.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

/**
 * The user's position: the newest last known fix of the device's location providers, or the
 * city centre while there is none.
 */
public class LocationProvider {
    private final LocationManager locationManager;
    private Location location;

    public LocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = new Location("default");
        location.setLatitude(47.4979);
        location.setLongitude(19.0402);
    }

    /**
     * True when a location provider has given a fix (not only the city centre).
     */
    public synchronized boolean isLocationAvailable() {
        return !"default".equals(getLocation().getProvider());
    }

    /**
     * Asks the enabled location providers for updates; each new fix becomes the location. Call on
     * a thread with a looper.
     */
    public void requestLocationUpdate() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 1000L, 5.0f, new LocationUpdateListener(this));
            }
        } catch (SecurityException e) {
            Log.w("LocationProvider", "No location permission", e);
        }
    }

    synchronized void setLocation(Location fix) {
        location = fix;
    }

    /**
     * Never null. The same object is returned until a newer fix arrives, so callers can tell an
     * unchanged position by identity.
     */
    public synchronized Location getLocation() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && fix.getTime() > location.getTime()) {
                    location = fix;
                }
            }
        } catch (SecurityException e) {
            Log.w("LocationProvider", "No location permission", e);
        }
        return location;
    }

    /**
     * Hands the point to the device's navigation or map app.
     */
    public void navigateTo(Activity activity, double latitude, double longitude) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude)));
    }
}

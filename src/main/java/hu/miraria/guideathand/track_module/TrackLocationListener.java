/*
 * LocationListener that MomentService.startTrack registers for GPS updates. Each fix goes to
 * MomentService.onLocation, which stores it only while a track is current and not paused.
 */
package hu.miraria.guideathand.track_module;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each GPS fix to the recording {@link MomentService}.
 */
final class TrackLocationListener implements LocationListener {
	private final MomentService service;

	TrackLocationListener(MomentService service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location location) {
		service.onLocation(location);
	}

	/**
	 * Provider status and enable/disable events are ignored; recording simply receives no fixes
	 * while GPS is off.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

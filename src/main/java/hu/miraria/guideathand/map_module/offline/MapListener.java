package hu.miraria.guideathand.map_module.offline;

/**
 * Told by {@link MapService} about the offline map list it shows.
 */
public interface MapListener {
	void onLocationChanged(double latitude, double longitude);

	void onStatusChanged(int status);

	void onMapLoaded();

	void onMapReset();
}

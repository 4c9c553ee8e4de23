package hu.miraria.guideathand.map_module.offline;

/**
 * Posted to the UI thread after a map is deleted: builds the map list again.
 */
final class MapResetRunnable implements Runnable {
	private final MapService service;

	MapResetRunnable(MapService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.onReset();
	}
}

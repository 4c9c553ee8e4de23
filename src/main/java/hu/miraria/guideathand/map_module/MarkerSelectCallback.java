package hu.miraria.guideathand.map_module;

/**
 * Called when a POI marker is tapped: selects its POI on the map screen.
 */
final class MarkerSelectCallback implements MapCallback {
	final GAHMapActivity activity;
	private final ExtraPOIOverlayItem item;

	MarkerSelectCallback(GAHMapActivity activity, ExtraPOIOverlayItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onComplete() {
		activity.selectPoi(item);
	}
}

package hu.miraria.guideathand.map_module;

/**
 * Called when a recorded track's line is tapped: selects the track on the map screen.
 */
final class TrackSelectCallback implements MapCallback {
	final GAHMapActivity activity;
	private final TrackOverlay item;

	TrackSelectCallback(GAHMapActivity activity, TrackOverlay item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onComplete() {
		activity.selectTrack(item);
	}
}

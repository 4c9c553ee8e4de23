package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Callback for actions to perform when a POI is selected.
 */
final class PoiSelectionHandler implements MapAction {
	/** Activity that runs this callback. */
	final GAHMapActivity activity;
	/** POI represented by this callback. */
	private final POI poi;
	/** Audio service to use. */
	private final AudioPlayer callback;
	
	PoiSelectionHandler(
			final GAHMapActivity activity,
			final AudioPlayer callback,
			final POI poi) {
		this.activity = activity;
		this.callback = callback;
		this.poi = poi;
	}
	
	@Override
	public final void execute() {
		// isFavorite blocks a second start until PoiCallbackHandler clears it on load.
		if (!activity.isFavorite) {
			callback.play(
				Integer.toString(
						poi.getId()));
			activity.actionPanel.setPlayEnabled(false);
			activity.actionPanel.setStopEnabled(true);
			activity.isFavorite = true;
			// Each accepted call registers a fresh PoiCallbackHandler for this handler.
			callback.setListener(new PoiCallbackHandler(this));
		}
	}
}

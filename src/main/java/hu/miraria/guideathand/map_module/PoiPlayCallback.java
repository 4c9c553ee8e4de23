package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Callback for actions to perform when a POI is selected.
 */
final class PoiPlayCallback implements MapAction {
	/** Activity that runs this callback. */
	final GAHMapActivity activity;
	/** POI represented by this callback. */
	private final POI poi;
	/** Audio service to use. */
	private final AudioPlayer audioPlayer;
	
	PoiPlayCallback(
			final GAHMapActivity activity,
			final AudioPlayer audioPlayer,
			final POI poi) {
		this.activity = activity;
		this.audioPlayer = audioPlayer;
		this.poi = poi;
	}
	
	@Override
	public final void execute() {
		// playBlocked blocks a second start until PoiCallbackHandler clears it when the sound ends.
		if (!activity.playBlocked) {
			audioPlayer.play(
				Integer.toString(
						poi.getId()));
			activity.actionPanel.setPlayEnabled(false);
			activity.actionPanel.setStopEnabled(true);
			activity.playBlocked = true;
			// Each accepted call registers a fresh PoiCallbackHandler for this handler.
			audioPlayer.setListener(new PoiCallbackHandler(this));
		}
	}
}

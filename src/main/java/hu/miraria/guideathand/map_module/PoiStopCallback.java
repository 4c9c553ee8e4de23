package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.AudioPlayer;

/**
 * Closes the open POI info panel and stops its audio.
 */
final class PoiDeleteHandler implements MapAction {
	/** Activity whose audio player this callback manipulates. */
	final GAHMapActivity activity;
	/** Audio service to use. */
	private final AudioPlayer callback;
	
	/**
	 * Constructor.
	 * @param activity Activity whose audio player this callback manipulates.
	 * @param callback Audio service to use.
	 */
	PoiDeleteHandler(
			final GAHMapActivity activity,
			final AudioPlayer callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public final void execute() {
		// Does nothing when the panel is already closed, so repeated calls stop the audio only
		// once.
		if (activity.infoPanel.isOpen()) {
			activity.infoPanel.close();
			activity.actionPanel.hidePoiControls();
			callback.stop();
		}
	}
}

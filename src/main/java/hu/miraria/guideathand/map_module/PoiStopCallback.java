package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.AudioPlayer;

/**
 * Closes the open POI info panel and stops its audio.
 */
final class PoiStopCallback implements MapAction {
	/** Activity whose audio player this callback manipulates. */
	final GAHMapActivity activity;
	/** Audio service to use. */
	private final AudioPlayer audioPlayer;
	
	/**
	 * Constructor.
	 * @param activity Activity whose audio player this callback manipulates.
	 * @param audioPlayer Audio service to use.
	 */
	PoiStopCallback(
			final GAHMapActivity activity,
			final AudioPlayer audioPlayer) {
		this.activity = activity;
		this.audioPlayer = audioPlayer;
	}
	
	@Override
	public final void execute() {
		// Does nothing when the panel is already closed, so repeated calls stop the audio only
		// once.
		if (activity.infoPanel.isOpen()) {
			activity.infoPanel.close();
			activity.actionPanel.hidePoiControls();
			audioPlayer.stop();
		}
	}
}

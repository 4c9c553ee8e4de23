package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.playback.PlayListener;

/**
 * Callback to start a playing voice.
 */
final class VoiceStartCallback implements PlayListener {

	/** The activity that owns the operation. */
	final POIViewActivity activity;

	/** The audio player. */
	private final AudioPlayer ohphoniaPlayer;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the operation
	 * @param player the audio player
	 */
	VoiceStartCallback(final POIViewActivity parent, final AudioPlayer player) {
		super();
		this.activity = parent;
		this.ohphoniaPlayer = player;
	}

	@Override
	public void onPlay() {
		// This guard keeps repeated play presses from restarting audio that is already marked
		// active.
		if (!activity.audioActive) {
			ohphoniaPlayer.play(activity.soundId);
			activity.audioControl.setPlayEnabled(false);
			activity.audioControl.setPauseEnabled(true);
			activity.audioActive = true;
			// Checked after play() is issued. The end callback is installed only when the player
			// does not report a paused state.
			if (!ohphoniaPlayer.isPaused()) {
				ohphoniaPlayer.setListener(new VoiceEndCallback(this));
			}
		}
	}

}

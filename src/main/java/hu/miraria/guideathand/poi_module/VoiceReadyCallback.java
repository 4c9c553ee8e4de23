package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.playback.PlayListener;

/**
 * Callback to start playing from current position.
 */
final class VoiceReadyCallback implements PlayListener {

	/** The parent object. */
	final VoicePlayClickListener parent;

	/** The audio player. */
	private final AudioPlayer ohphoniaPlayer;

	/**
	 * Constructor.
	 * 
	 * @param p the parent object
	 * @param player the audio player
	 */
	VoiceReadyCallback(final VoicePlayClickListener p, final AudioPlayer player) {
		super();
		this.parent = p;
		this.ohphoniaPlayer = player;
	}

	@Override
	public void onPlay() {
		// Ignored while audio is playing. Otherwise it replays activity.soundId, the voice last
		// chosen in VoicePlayClickListener.
		if (!ohphoniaPlayer.isPlaying()) {
			parent.activity.audioControl.setPlayEnabled(false);
			ohphoniaPlayer.setListener(new VoiceResumeCallback(this));
			ohphoniaPlayer.play(parent.activity.soundId);
		}
	}
}

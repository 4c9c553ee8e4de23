package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.SoundEndListener;

/**
 * Callback to execute when voice finished playing.
 */
final class VoiceEndCallback implements SoundEndListener {

	/** The parent runnable that owns the operation. */
	final VoiceStartCallback parent;

	/**
	 * Constructor.
	 * 
	 * @param parentP the parent runnable that owns the operation
	 */
	VoiceEndCallback(final VoiceStartCallback parentP) {
		super();
		this.parent = parentP;
	}

	@Override
	public void onFinished() {
		// Clearing the flag lets VoiceStartCallback start playback on the next play press. The
		// pause button is left unchanged.
		parent.activity.audioActive = false;
		parent.activity.audioControl.setPlayEnabled(true);
	}
}

package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.SoundEndListener;

/**
 * Callback on resume from voice pause.
 */
final class VoiceResumeCallback implements SoundEndListener {

	/** The parent window. */
	final VoiceReadyCallback parent;

	/**
	 * Constructor.
	 * 
	 * @param p the parent window
	 */
	VoiceResumeCallback(final VoiceReadyCallback p) {
		super();
		this.parent = p;
	}

	@Override
	public void onFinished() {
		// Re-enables play when the resumed voice ends. Nothing else is reset.
		parent.parent.activity.audioControl.setPlayEnabled(true);
	}
}

package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.SoundEndListener;

/**
 * Callback to run on a play stop.
 */
final class PlayStopCallback implements SoundEndListener {

	/** The parent object. */
	final VoicePlayClickListener parent;

	/**
	 * Constructor.
	 * 
	 * @param p the activity that owns the operation
	 */
	PlayStopCallback(final VoicePlayClickListener p) {
		super();
		this.parent = p;
	}

	@Override
	public void onFinished() {
		// Only re-enables play. The pause state and the audioActive flag are left as they are.
		parent.activity.audioControl.setPlayEnabled(true);
	}
}

package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.SoundEndListener;

/**
 * Tells the POI page that its sound has ended.
 */
final class SoundEndedHandler implements SoundEndListener {
	final POIViewActivity activity;

	SoundEndedHandler(POIViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.handleSoundEnded();
	}
}

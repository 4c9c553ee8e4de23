package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.playback.PlayListener;

/**
 * The play button of a POI page opened from a list: plays the page's sound.
 */
final class PoiListPlayListener implements PlayListener {
	final POIViewActivity activity;
	private final AudioPlayer player;

	PoiListPlayListener(POIViewActivity activity, AudioPlayer player) {
		this.activity = activity;
		this.player = player;
	}

	@Override
	public void onPlay() {
		player.play(activity.soundId);
		activity.audioActive = player.isActive();
	}
}

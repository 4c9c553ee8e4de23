/*
 * When the page's sound finishes, sets HTMLPoiViewActivity's static clearOnFinish flag, then tells
 * the activity.
 */
package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.SoundEndListener;

final class HtmlPoiSoundEndListener implements SoundEndListener {
	final HTMLPoiViewActivity activity;

	HtmlPoiSoundEndListener(HTMLPoiViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		// The flag is set before the call, so notifySoundEnded already sees it true.
		HTMLPoiViewActivity.clearOnFinish = true;
		activity.notifySoundEnded();
	}
}

package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.SoundEndListener;

/**
 * When the player reports that the sound has ended, clears playBlocked and re-enables Play, which lets
 * PoiPlayCallback act again.
 */
final class PoiCallbackHandler implements SoundEndListener {
	final PoiPlayCallback handler;
	
	PoiCallbackHandler(final PoiPlayCallback handler) {
		this.handler = handler;
	}

	@Override
	public final void onFinished() {
		handler.activity.playBlocked = false;
		handler.activity.actionPanel.setPlayEnabled(true);
	}

}

package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.PageLoadListener;

/**
 * When the player reports loaded, clears isFavorite and re-enables Play, which lets
 * PoiSelectionHandler act again.
 */
final class PoiCallbackHandler implements PageLoadListener {
	final PoiSelectionHandler handler;
	
	PoiCallbackHandler(final PoiSelectionHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onFinished() {
		handler.activity.isFavorite = false;
		handler.activity.actionPanel.setPlayEnabled(true);
	}

}

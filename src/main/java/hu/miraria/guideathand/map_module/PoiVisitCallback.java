package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.display.list.item.SelectionState;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.LicenseChecker;

/**
 * Callback for actions to perform when a visit is made to a poi.
 */
final class PoiVisitCallback implements MapCallback {
	/** Activity that runs this callback. */
	final GAHMapActivity activity;
	/** POI represented by this callback. */
	private final POI poi;
	/** SelectionState that holds the selected POI. */
	private final SelectionState callback;
	/** Service to check for license info. */
	private final LicenseChecker licenseChecker;
	/** Audio service to handle multimedia callbacks. */
	private final AudioPlayer audioPlayer;
	
	/**
	 * Constructor.
	 * @param activity Activity that runs this callback.
	 * @param poi Poi represented by this callback.
	 * @param callback SelectionState that holds the selected POI.
	 * @param licenseChecker Service to check for license info.
	 * @param audioPlayer Audio service to handle multimedia callbacks.
	 */
	PoiVisitCallback(
			final GAHMapActivity activity,
			final POI poi,
			final SelectionState callback,
			final LicenseChecker licenseChecker,
			final AudioPlayer audioPlayer) {
		this.activity = activity;
		this.poi = poi;
		this.callback = callback;
		this.licenseChecker = licenseChecker;
		this.audioPlayer = audioPlayer;
	}
	
	@Override
	public final void onComplete() {
		// Acts only for a POI with media and only while the info panel is closed. Otherwise it
		// does nothing.
		if ((poi.getMediaCount() != 0) && (!activity.infoPanel.isOpen())) {
			// The panel and audio use the item held by callback, while poi only decides whether to
			// act.
			activity.infoPanel.open(callback.getItem());
			activity.actionPanel.showPoiControls();
			// Accessible items start playing by id with Play disabled. Other items lose their
			// audio controls and get Stop disabled.
			if (callback.getItem().passesFilter(licenseChecker)) {
				audioPlayer.play(
					Integer.toString(
							callback.getItem().getId()));
				activity.actionPanel.setPlayEnabled(false);
			} else {
				activity.actionPanel.hideAudioControls();
				activity.actionPanel.setStopEnabled(false);
			}
			// Set on both branches. PoiPlayCallback starts no playback while it is true.
			activity.playBlocked = true;
		}
	}
}

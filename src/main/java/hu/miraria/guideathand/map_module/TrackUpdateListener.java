package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.track_module.TrackStateListener;

/**
 * Forwards every track state change, whatever it is, to the activity's updateUI().
 */
final class TrackUpdateListener implements TrackStateListener {
	/** Map activity to update on updateUI(). */
	final GAHMapActivity activity;
	
	/**
	 * Simple constructor.
	 * @param activity Backing activity.
	 */
	TrackUpdateListener(final GAHMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onUpdate() {
		activity.updateUI();
	}

}

package hu.miraria.guideathand.map_module;

/**
 * Brings the map screen up to the newest location once a second while the screen is shown.
 */
final class PositionRefreshRunnable implements Runnable {
	final GAHMapActivity activity;

	PositionRefreshRunnable(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.updateUI();
		activity.handler.postDelayed(this, 1000);
	}
}

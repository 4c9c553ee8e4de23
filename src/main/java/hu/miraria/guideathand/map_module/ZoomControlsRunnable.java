package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.utils.ViewUtils;

/**
 * Runnable to hide zoom controls.
 */
final class ZoomControlsRunnable implements Runnable {
	/** Activity that owns the controls. */
	final GAHMapActivity activity;
	
	/**
	 * Simple constructor.
	 * @param activity Activity.
	 */
	ZoomControlsRunnable(final GAHMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// The zoom view is looked up when this runs, not when the runnable is built.
		ViewUtils.hideView(activity, activity.findViewById(R.map.zoom));
	}
}

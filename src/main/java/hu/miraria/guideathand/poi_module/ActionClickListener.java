package hu.miraria.guideathand.poi_module;

import android.view.View;

/**
 * Listener for place information click.
 */
final class ActionClickListener implements View.OnClickListener {

	/** The activity that owns the listener. */
	final POIViewActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the listener
	 */
	ActionClickListener(final POIViewActivity parent) {
		super();
		this.activity = parent;
	}

	@Override
	public void onClick(final View v) {
		// Delegates entirely to onDone. The clicked view is not used.
		activity.onDone();
	}
}

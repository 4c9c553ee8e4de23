package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.R;

/**
 * Listener for show menu action.
 */
final class ShowMenuListener implements View.OnClickListener {

	/** The owner activity. */
	final POIViewActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param parent the owner activity
	 */
	ShowMenuListener(final POIViewActivity parent) {
		super();
		this.activity = parent;
	}

	@Override
	public void onClick(final View v) {
		// This is the counterpart of HideMenuListener. The menu view is looked up again on every
		// click.
		activity.findViewById(R.extra_poiview.menu).setVisibility(View.VISIBLE);
	}
}

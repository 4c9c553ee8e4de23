package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.R;

/**
 * Listener for hide menu action.
 */
final class HideMenuListener implements View.OnClickListener {

	/** The owner activity. */
	final POIViewActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param parent the owner activity
	 */
	HideMenuListener(final POIViewActivity parent) {
		super();
		this.activity = parent;
	}

	@Override
	public void onClick(final View v) {
		// GONE also frees the menu's layout space. ShowMenuListener makes it visible again.
		activity.findViewById(R.extra_poiview.menu).setVisibility(View.GONE);
	}
}

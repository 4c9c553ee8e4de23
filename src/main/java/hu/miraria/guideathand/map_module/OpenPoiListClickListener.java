package hu.miraria.guideathand.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.PathFinderPoiList;

/**
 * OnClickListener to open list of pois
 * for further selection.
 */
final class OpenPoiListClickListener implements View.OnClickListener {
	/** Parent runnable. */
	final PathFinderSetupRunnable parent;
	
	/**
	 * Simple constructor.
	 * @param parent The parent runnable.
	 */
	OpenPoiListClickListener(final PathFinderSetupRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(final View v) {
		final Intent intent =
			new Intent(parent.activity, PathFinderPoiList.class);
		// Request code 1 marks this list's result when it comes back to the activity's
		// onActivityResult.
		parent.activity.startActivityForResult(intent, 1);
	}
}

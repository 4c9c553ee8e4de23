package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.interior_map.InteriorMapActivity;

/**
 * Button listener that shows the current POI on its interior map layer.
 */
final class InteriorMapOnMapListener implements View.OnClickListener {

	/** The owner activity. */
	final POIViewActivity activity;

	InteriorMapOnMapListener(final POIViewActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(activity, InteriorMapActivity.class);
		intent.putExtra("poi", activity.poi);
		activity.startActivity(intent);
	}
}

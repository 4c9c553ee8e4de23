package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.interior_map.InteriorMapActivity;

import java.io.Serializable;

/**
 * Button listener for interior map action.
 */
final class InteriorMapListener implements View.OnClickListener {

	/** The owner activity. */
	final POIViewActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param parent the owner activity
	 */
	InteriorMapListener(final POIViewActivity parent) {
		super();
		this.activity = parent;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(activity, InteriorMapActivity.class);
		// The map id is read from the activity's current POI at click time. The cast selects the
		// Serializable overload of putExtra.
		intent.putExtra("map_id", (Serializable) activity.poi.getInteriorMapData().get("map_id"));
		activity.startActivity(intent);
	}
}

package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

/**
 * Listener to open a sub-POI.
 */
final class OpenSubPoiListener implements View.OnClickListener {

	/** The activity that owns the operation. */
	final POIViewActivity activity;

	/** The POI to show. */
	private final ExtraPOI poi;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the operation
	 * @param poiParam the POI to show
	 */
	OpenSubPoiListener(final POIViewActivity parent, final ExtraPOI poiParam) {
		super();
		this.activity = parent;
		this.poi = poiParam;
	}

	@Override
	public void onClick(final View v) {
		// A POI that has an HTML file opens in the HTML viewer. All others open in
		// POIViewActivity.
		final Intent intent = new Intent(activity, poi.getHtmlFile() != null ? HTMLPoiViewActivity.class
				: POIViewActivity.class);
		// Each nested opening adds one level: a sub-POI opened from level 0 starts at level 1.
		intent.putExtra("level", activity.level + 1);
		// Unlike PoiMapListener, the ExtraPOI is always passed under the "poi" key.
		intent.putExtra("poi", poi);
		intent.putExtra("from_poi_list", true);
		intent.putExtra("without_navigation", true);
		intent.putExtra("showExtraVoices", true);
		activity.startActivity(intent);
	}
}

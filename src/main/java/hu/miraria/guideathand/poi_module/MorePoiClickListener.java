/*
 * Opens the detail screen for a POI picked from the more-POIs list, with extra voices, list origin
 * and no navigation. It then finishes the list so Back skips it.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class MorePoiClickListener implements View.OnClickListener {
	final MorePOIActivity activity;
	private final ExtraPOI poi;

	MorePoiClickListener(MorePOIActivity activity, ExtraPOI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, POIViewActivity.class);
		intent.putExtra("poi", poi);
		intent.putExtra("showExtraVoices", true);
		intent.putExtra("from_poi_list", true);
		intent.putExtra("without_navigation", true);
		activity.startActivity(intent);
		activity.finish();
	}
}

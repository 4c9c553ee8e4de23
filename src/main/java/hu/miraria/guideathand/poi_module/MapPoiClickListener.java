/*
 * Opens the map in single-POI mode for the shown POI, which is passed in the intent. CLEAR_TOP
 * closes screens stacked above an existing map screen, and this screen itself is not finished.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class MapPoiClickListener implements View.OnClickListener {
	final ExtraPOIViewActivity activity;
	private final ExtraPOI poi;

	MapPoiClickListener(ExtraPOIViewActivity activity, ExtraPOI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, GAHMapActivity.class);
		intent.putExtra("mode", "one_poi");
		intent.putExtra("extra_poi", poi);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}

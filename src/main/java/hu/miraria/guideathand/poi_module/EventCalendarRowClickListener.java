/*
 * Opens the detail screen for the event row's POI, marked as opened from a list, without
 * navigation and with extra voices. The calendar is not finished, so Back returns to it.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class EventCalendarRowClickListener implements View.OnClickListener {
	final EventCalendarActivity activity;
	private final ExtraPOI poi;

	EventCalendarRowClickListener(EventCalendarActivity activity, ExtraPOI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, POIViewActivity.class);
		intent.putExtra("poi", poi);
		intent.putExtra("from_poi_list", true);
		intent.putExtra("without_navigation", true);
		intent.putExtra("showExtraVoices", true);
		activity.startActivity(intent);
	}
}

/*
 * Opens the detail screen for one POI when a view in the event calendar is clicked. The POI is
 * passed with flags that mark it as an event opened from a list, without navigation and with extra
 * voices.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class EventCalendarEventClickListener implements View.OnClickListener {

	private final ExtraPOI poi;
	final EventCalendarActivity activity;

	/**
	 * The POI given here is the one sent on every click of this listener.
	 */
	EventCalendarEventClickListener(EventCalendarActivity activity, final ExtraPOI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent(activity,
				POIViewActivity.class);
		intent.putExtra("poi", this.poi);
		intent.putExtra("from_poi_list", true);
		intent.putExtra("event", true);
		intent.putExtra("without_navigation", true);
		intent.putExtra("showExtraVoices", true);
		activity.startActivity(intent);
	}
}

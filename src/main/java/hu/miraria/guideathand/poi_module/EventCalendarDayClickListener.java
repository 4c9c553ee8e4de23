/*
 * Reopens the event calendar for a chosen day. It builds a new intent with the same event, the
 * secondary flag and the date, then finishes the current screen so the calendar is replaced rather
 * than stacked.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.Date;

/**
 * Opens the event calendar again for the tapped day of the day strip, with the same event.
 */
final class EventCalendarDayClickListener implements View.OnClickListener {
	final EventCalendarActivity activity;
	private final ExtraPOI poi;
	private final Date date;

	EventCalendarDayClickListener(EventCalendarActivity activity, ExtraPOI poi, Date date) {
		this.activity = activity;
		this.poi = poi;
		this.date = date;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, EventCalendarActivity.class);
		// With a null poi, the new calendar gets no poi extra.
		if (poi != null) {
			intent.putExtra("poi", poi);
		}
		// Only the presence of secondary is checked, and it is passed on as true.
		if (activity.getIntent().hasExtra("secondary")) {
			intent.putExtra("secondary", true);
		}
		intent.putExtra("date", date);
		activity.startActivity(intent);
		activity.finish();
	}
}

/*
 * Handles taps on the rows made by EventListBuilder and reaches the activity through the updater's
 * builder. Group and item rows both give a POI and the date of their day. A POI with child events
 * opens a nested event list in mode 2 while a screen reader is active, and the calendar for that
 * date otherwise. A POI without children opens its detail view.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.Date;
import java.util.List;

final class EventListRowClickListener implements AdapterView.OnItemClickListener {

	private final List items;
	final EventListUiUpdater updater;

	EventListRowClickListener(EventListUiUpdater updater, final List items) {
		this.updater = updater;
		this.items = items;
	}

	@Override
	public final void onItemClick(final AdapterView<?> adapterView, final View view,
			final int position, final long id) {

		// The position indexes the same list that the updater gave to the adapter, so it picks the
		// tapped row.
		final Object itemView = this.items.get(position);

		final ExtraPOI poi;
		final Date date;

		if (itemView instanceof EventGroupItemView) {
			poi = ((EventGroupItemView)itemView).poi;
			date = ((EventGroupItemView)itemView).date;
		}
		else if (itemView instanceof EventListItemView) {
			poi = ((EventListItemView)itemView).poi;
			date = ((EventListItemView)itemView).date;
		}
		else {
			// Date headers and rows of any other type do nothing.
			return;
		}

		if (poi.getChildEvents().size() > 0) {
			// With a screen reader active, the nested list replaces the calendar view and keeps
			// the current grouping and parent category.
			if (GuideAtHandApplication.getInstance().isScreenReaderActive()) {

				final Intent intent = new Intent(updater.builder.activity,
						EventListActivity.class);

				intent.putExtra("poi", poi);
				intent.putExtra("mode", 2);
				if (!updater.builder.activity.grouped) {
					intent.putExtra("non_grouped", 1);
				}
				if (updater.builder.activity.parentCategory > 0) {
					intent.putExtra("parent_category", updater.builder.activity.parentCategory);
				}

				updater.builder.activity.startActivity(intent);
			}
			else {
				// The calendar gets the parent POI and the date of the day under which the row was
				// listed.
				final Intent intent = new Intent(updater.builder.activity,
						EventCalendarActivity.class);
				intent.putExtra("poi", poi);
				intent.putExtra("date", date);
				updater.builder.activity.startActivity(intent);
			}
		}
		else {
			final Intent intent = new Intent(updater.builder.activity,
					POIViewActivity.class);
			intent.putExtra("poi", poi);
			intent.putExtra("from_poi_list", true);
			intent.putExtra("event", true);
			intent.putExtra("without_navigation", true);
			intent.putExtra("showExtraVoices", true);
			updater.builder.activity.startActivity(intent);
		}
	}
}

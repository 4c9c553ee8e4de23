/*
 * Handles taps on an event list whose rows are group rows, item rows and place headers. A place
 * header opens its own POI's detail view, which is not marked as an event. Group and item rows
 * give a POI and a place id. The comment before the child-event test explains what happens to
 * those.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.List;

final class PoiListItemClickListener implements AdapterView.OnItemClickListener {

	private final List items;
	final EventListActivity activity;

	PoiListItemClickListener(EventListActivity activity, final List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemClick(final AdapterView<?> adapterView, final View view,
			final int position, final long id) {

		final Object itemView = this.items.get(position);

		final ExtraPOI poi;
		final int placeId;

		if (itemView instanceof EventGroupItemView) {
			poi = ((EventGroupItemView)itemView).poi;
			placeId = ((EventGroupItemView)itemView).placeId;
		}
		else if (itemView instanceof EventListItemView) {
			poi = ((EventListItemView)itemView).poi;
			placeId = ((EventListItemView)itemView).placeId;
		}
		else if (itemView instanceof EventPlaceHeaderView) {
			// A place header opens its POI without the event flag, unlike the event rows handled
			// below.
			final EventPlaceHeaderView phv = (EventPlaceHeaderView)itemView;

			final Intent intent = new Intent(activity,
					POIViewActivity.class);
			intent.putExtra("poi", phv.poi);
			intent.putExtra("from_poi_list", true);
			intent.putExtra("without_navigation", true);
			intent.putExtra("showExtraVoices", true);
			activity.startActivity(intent);
			return;
		}
		else {
			// Rows of any other type are ignored.
			return;
		}

		// A POI with child events opens a nested list in mode 2, with the row's place id passed as
		// placeId. Any other POI opens as a single event.
		if (poi.getChildEvents().size() > 0) {

			final Intent intent = new Intent(activity,
					EventListActivity.class);

			intent.putExtra("poi", poi);
			intent.putExtra("placeId", placeId);
			intent.putExtra("mode", 2);
			// The grouping flag and parent category are copied so that the nested list keeps the
			// same setup.
			if (!activity.grouped) {
				intent.putExtra("non_grouped", 1);
			}
			if (activity.parentCategory > 0) {
				intent.putExtra("parent_category", activity.parentCategory);
			}

			activity.startActivity(intent);
		}
		else {
			final Intent intent = new Intent(activity,
					POIViewActivity.class);
			intent.putExtra("poi", poi);
			intent.putExtra("from_poi_list", true);
			intent.putExtra("event", true);
			intent.putExtra("without_navigation", true);
			intent.putExtra("showExtraVoices", true);
			activity.startActivity(intent);
		}
	}
}

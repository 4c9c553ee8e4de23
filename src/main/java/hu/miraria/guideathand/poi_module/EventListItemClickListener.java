/*
 * Opens the single-event detail view for the POI at the tapped adapter position. It uses the same
 * intent extras as the calendar click listener: list origin, event, no navigation and extra
 * voices.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ItemListAdapter;

final class EventListItemClickListener implements AdapterView.OnItemClickListener {

	private final ItemListAdapter adapter;
	final EventListActivity activity;

	EventListItemClickListener(EventListActivity activity, final ItemListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(final AdapterView<?> adapterView, final View view,
			final int position, final long id) {

		final Object itemView = this.adapter.getItem(position);
		// Only ExtraPOI items react to a tap. An adapter item of any other type is ignored and
		// nothing is started.
		if (itemView instanceof ExtraPOI) {
			final ExtraPOI poi = (ExtraPOI)itemView;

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

/*
 * Installs the rows built by EventListBuilder in the activity's list view, and runs when posted to
 * the activity's handler. It shows a translated no-results message when the adapter has no rows.
 * It attaches the row and place-order click listeners and sets the translated labels of the two
 * order buttons. Only after all this is the activity told that population is done.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ItemListAdapter;

import java.util.List;

final class EventListUiUpdater implements Runnable {

	private final List items;
	private final LanguageService strings;
	final EventListBuilder builder;

	EventListUiUpdater(EventListBuilder builder, final List items,
			final LanguageService strings) {
		this.builder = builder;
		this.items = items;
		this.strings = strings;
	}

	@Override
	public final void run() {

		final ItemListAdapter adapter = new ItemListAdapter(this.items);
		
		// Update the NoResults text if there are no elements in
		// the adapter (no search result)
		if (adapter.getCount() == 0) {
			
			// The message view is made visible and given its text only in this branch; otherwise
			// it is hidden.
			builder.activity.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
			((TextView)builder.activity.findViewById(R.id.no_result)).
					setText(strings.translate("NoResults"));
		}
		else {
			builder.activity.findViewById(R.id.no_result).setVisibility(View.GONE);
		}

		((ListView)builder.activity.findViewById(R.id.poi_list)).setAdapter(adapter);
		((ListView)builder.activity.findViewById(R.id.poi_list)).setOnItemClickListener(
			new EventListRowClickListener(this, this.items));
		// The listener keeps this updater so that it can reach the activity through the builder.
		builder.activity.findViewById(R.id.order_distance).setOnClickListener(
				new OrderByDistanceClickListener(this));
		((TextView)builder.activity.findViewById(R.id.order_time)).
			setText(strings.translate("EventsMainTime"));
		((TextView)builder.activity.findViewById(R.id.order_distance)).
			setText(strings.translate("EventsMainPlace"));
		
		// This call comes last, after the adapter, listeners and labels are in place.
		builder.activity.onListPopulated();
	}
}

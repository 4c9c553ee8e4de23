package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ItemListAdapter;

import java.util.List;

/**
 * Runs on activity.handler and swaps in a new adapter and click listeners on each populate.
 */
final class EventListUiUpdater implements Runnable {

	private final List items;
	private final LanguageService strings;
	final EventListBuilder outer;

	EventListUiUpdater(EventListBuilder outer, final List items,
			final LanguageService strings) {
		this.outer = outer;
		this.items = items;
		this.strings = strings;
	}

	@Override
	public final void run() {

		final ItemListAdapter adapter = new ItemListAdapter(this.items);
		
		// Update the NoResults text if there are no elements in
		// the adapter (no search result)
		if (adapter.getCount() == 0) {
			
			outer.activity.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
			((TextView)outer.activity.findViewById(R.id.no_result)).
					setText(strings.translate("NoResults"));
		}
		else {
			outer.activity.findViewById(R.id.no_result).setVisibility(View.GONE);
		}

		((ListView)outer.activity.findViewById(R.id.poi_list)).setAdapter(adapter);
		((ListView)outer.activity.findViewById(R.id.poi_list)).setOnItemClickListener(
			new EventListRowClickListener(this, this.items));
		outer.activity.findViewById(R.id.order_distance).setOnClickListener(
				new OrderByDistanceClickListener(this));
		((TextView)outer.activity.findViewById(R.id.order_time)).
			setText(strings.translate("EventsMainTime"));
		((TextView)outer.activity.findViewById(R.id.order_distance)).
			setText(strings.translate("EventsMainPlace"));
		
		// Called last, after the adapter and labels are in place.
		outer.activity.onListPopulated();
	}
}

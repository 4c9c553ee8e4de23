package hu.miraria.guideathand.poi_module;

import java.util.Comparator;

/**
 * Orders CategoryPois by their POI titles using the shared EventListActivity.collator. Any other
 * element type throws.
 */
final class EventNameComparator implements Comparator {

	final EventListActivity activity;
	
	EventNameComparator(EventListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(final Object itemView1, final Object itemView2) {
		final CategoryPois poi1 = (CategoryPois)itemView1;
		final CategoryPois poi2 = (CategoryPois)itemView2;
		
		return EventListActivity.collator.compare(poi1.category.getTitle(), poi2.category.getTitle());
	}
}

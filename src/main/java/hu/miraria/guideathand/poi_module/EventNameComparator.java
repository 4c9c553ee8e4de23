/*
 * Orders CategoryPois groups by category title using the static collator of EventListActivity.
 * Both arguments must be CategoryPois, or the casts throw.
 */
package hu.miraria.guideathand.poi_module;

import java.util.Comparator;

final class EventNameComparator implements Comparator {

	final EventListActivity activity;
	
	EventNameComparator(EventListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final CategoryPois group1 = (CategoryPois)o1;
		final CategoryPois group2 = (CategoryPois)o2;
		
		return EventListActivity.collator.compare(group1.category.getTitle(), group2.category.getTitle());
	}
}

/*
 * Compares two ExtraPOIs by title using the collator held in EventListActivity, so the order
 * follows that collator's rules.
 */
package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.Comparator;

/**
 * Orders ExtraPOIs by title using the shared EventListActivity.collator.
 */
final class EventListPoiNameComparator implements Comparator {

	final EventListBuilder builder;
	
	EventListPoiNameComparator(EventListBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final int compare(final Object itemView1, final Object itemView2) {
		// Any element that is not an ExtraPOI throws ClassCastException.
		final ExtraPOI poi1 = (ExtraPOI)itemView1;
		final ExtraPOI poi2 = (ExtraPOI)itemView2;
		
		return EventListActivity.collator.compare(poi1.getTitle(), poi2.getTitle());
	}
}

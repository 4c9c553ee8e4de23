package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.Comparator;

/**
 * Orders events by title, ignoring case, so that a "[NN]" prefix, which the calendar strips,
 * sets their order.
 */
final class EventPoiComparator implements Comparator<ExtraPOI> {

	public final int compare(ExtraPOI poi1, ExtraPOI poi2) {
		return poi1.getTitle().compareToIgnoreCase(poi2.getTitle());
	}
}

package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders favourite events by the start date of their first interval, earliest first; events with
 * no interval come last.
 */
final class FavoritePoiComparator implements Comparator<ExtraPOI> {

	public final int compare(ExtraPOI poi1, ExtraPOI poi2) {
		return Long.compare(start(poi1), start(poi2));
	}

	private static long start(ExtraPOI poi) {
		return poi.getOpenIntervalls().isEmpty() ? Long.MAX_VALUE : poi.getOpenIntervalls().get(0).getFromDate().getTime();
	}
}

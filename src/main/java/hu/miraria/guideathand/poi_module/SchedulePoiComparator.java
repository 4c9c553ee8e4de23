package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.OpenDay;
import hu.miraria.guideathand.poi_module.model.OpenIntervall;

import java.util.Comparator;

/**
 * Orders the events of a schedule day by the time of day they open (the first opening hours of
 * their first interval), then by title. Events with no opening hours come first.
 */
final class SchedulePoiComparator implements Comparator<ExtraPOI> {

	public final int compare(ExtraPOI poi1, ExtraPOI poi2) {
		int result = openingMinute(poi1) - openingMinute(poi2);
		return result != 0 ? result : poi1.getTitle().compareToIgnoreCase(poi2.getTitle());
	}

	private static int openingMinute(ExtraPOI poi) {
		for (OpenIntervall interval : poi.getOpenIntervalls()) {
			for (OpenDay day : interval.getOpenDays()) {
				if (day.getDayIntervalls().size() > 0) {
					return day.getDayIntervalls().get(0).getFromHour() * 60 + day.getDayIntervalls().get(0).getFromMinute();
				}
			}
		}
		return 0;
	}
}

package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.OpenDay;

import java.util.Date;

/**
 * The next day an event is open: its date and that weekday's opening hours.
 */
final class NextOpening {
	Date date;
	OpenDay day;
}

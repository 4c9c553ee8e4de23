package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One day of the event schedule and the events open on it.
 */
final class ScheduleDay {
	Date date;
	final List<ExtraPOI> pois = new ArrayList<ExtraPOI>();
}

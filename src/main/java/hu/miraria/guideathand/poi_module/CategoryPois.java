package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the event list: a place (the POI the events relate to) and its running events.
 */
final class CategoryPois {
	ExtraPOI category;
	final List<ExtraPOI> pois = new ArrayList<ExtraPOI>();
}

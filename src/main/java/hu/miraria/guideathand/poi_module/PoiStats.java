package hu.miraria.guideathand.poi_module;

/**
 * The usage counters of one POI on one day (a PoiStatistics row).
 */
final class PoiStats {
	int quickView;
	int detailView;
	int openEmail;
	int openWeb;
	int openPhone;
}

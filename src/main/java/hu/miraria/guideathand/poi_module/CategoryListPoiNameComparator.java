/*
 * Orders list entries alphabetically by title, ignoring case. Each entry must be an ExtraPOI, or
 * the cast throws ClassCastException, and a null title on either side throws NullPointerException.
 */
package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.Comparator;

final class CategoryListPoiNameComparator implements Comparator {
	final POICategoryListActivity activity;

	CategoryListPoiNameComparator(POICategoryListActivity activity) {
		this.activity = activity;
	}

	public final int compare(Object object1, Object object2) {
		ExtraPOI poi1 = (ExtraPOI) object1;
		ExtraPOI poi2 = (ExtraPOI) object2;
		return poi1.getTitle().compareToIgnoreCase(poi2.getTitle());
	}
}

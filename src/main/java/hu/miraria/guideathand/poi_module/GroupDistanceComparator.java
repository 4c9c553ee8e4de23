package hu.miraria.guideathand.poi_module;

import java.util.Comparator;

/**
 * Orders event groups by the distance of their place, as the given POI comparator orders them.
 */
final class GroupDistanceComparator implements Comparator<CategoryPois> {
	private final PoiDistanceComparator comparator;

	GroupDistanceComparator(PoiDistanceComparator comparator) {
		this.comparator = comparator;
	}

	public final int compare(CategoryPois group1, CategoryPois group2) {
		return comparator.compare(group1.category, group2.category);
	}
}

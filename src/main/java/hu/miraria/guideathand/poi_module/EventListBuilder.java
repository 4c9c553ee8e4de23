/*
 * Builds the rows of the event list and hands them to EventListUiUpdater through the activity's
 * handler. For each schedule day of the activity's parent category, it keeps the POIs whose filter
 * title contains the activity's filter text and skips days left with none. When the activity asks
 * for it, the remaining POIs are sorted by name. Each day adds a date header followed by one row
 * per POI, so headers and rows alternate in day order.
 */
package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class EventListBuilder implements Runnable {

	private final LanguageService strings;
	private final PoiManager poiGroups;
	final EventListActivity activity;

	EventListBuilder(EventListActivity activity, final PoiManager poiGroups,
			final LanguageService strings) {
		this.activity = activity;
		this.poiGroups = poiGroups;
		this.strings = strings;
	}

	@Override
	public final void run() {
		final List items = new ArrayList();

		for (ScheduleDay day : poiGroups.getSchedule(activity.parentCategory)) {
			
			List pois = day.pois;
			
			// Filter POIs if requested
			if (!"".equals(activity.filterText)) {
				// Matching is a case-sensitive substring test done with indexOf. An empty filter
				// text skips this block and keeps every POI of the day.
				List filteredPois = new ArrayList();
				for (ExtraPOI poi : (List<ExtraPOI>) pois) {
					if (poi.getFilterTitle().indexOf(activity.filterText) >= 0) {
						filteredPois.add(poi);
					}
				}
				pois = filteredPois;
			}
			
			// Skip days w/o POIs
			if (pois.size() == 0) {
				continue;
			}
			
			// Sort POIs if alphabetical sorting is required
			if (activity.sortByAlphabet) {
				Collections.sort(pois, new EventListPoiNameComparator(this));
			}
			
			// Create date header item
			items.add(new EventDateHeaderView(activity, day.date));
			
			// Add the day's POIs after the header
			for (final ExtraPOI poi : (List<ExtraPOI>) pois) {
					
				// POIs with child events become group rows and the rest become plain rows. Both
				// get the day's date so that a row click can pass it on.
				if (poi.getChildEvents().size() > 0) {
					items.add(new EventGroupItemView(activity, poi, 0, day.date));
				}
				else {
					items.add(new EventListItemView(activity, poi, 0, day.date));
				}
			}
		}

		activity.handler.post(new EventListUiUpdater(this, items, this.strings));
	}
}

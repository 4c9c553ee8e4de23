package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to store POIs of the a menu and its title.
 */
final class PoiListHolder {

	/** Encapsulating POI viewer activity. */
	final POIViewActivity activity;

	/** Title of the menu item. */
	String title;

	/** POIs of the sub menu. */
	private List <ExtraPOI> pois;

	/**
	 * Constructor.
	 * 
	 * @param parent the encapsulating POI viewer activity
	 * @param titleString title of the menu item
	 */
	public PoiListHolder(final POIViewActivity parent, final String titleString) {
		super();
		this.activity = parent;
		// Starts as an empty list, never null.
		this.pois = new ArrayList <ExtraPOI>();
		this.title = titleString;
	}

	/**
	 * POIs of the sub menu.
	 * 
	 * @return POIs of the sub menu
	 */
	public List <ExtraPOI> getPois() {
		// Returns the held list itself, so callers fill the sub-menu in place.
		return pois;
	}
}

/*
 * Serializable container for a tour's local data: a name, a base path, the tour's paths and its
 * map ids. Both lists start empty and have no setters, so callers add TourPath and map-id entries
 * to the lists the getters return.
 */
package hu.miraria.guideathand.tour_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * a tour adatait tartalmazza
 * 
 */
public class TourData implements Serializable {

	private static final long serialVersionUID = 6789639606330463413L;

	private String name;
	private List<TourPath> paths = new ArrayList<TourPath>();
	private List<String> mapIds = new ArrayList<String>();
	/**
	 * Null until setBasePath is called.
	 */
	private String basePath;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final List<TourPath> getPaths() {
		return paths;
	}

	public final void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public final String getBasePath() {
		return basePath;
	}

	public final List<String> getMapIds() {
		return mapIds;
	}
}

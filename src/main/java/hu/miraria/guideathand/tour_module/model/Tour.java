/*
 * Serializable bean for one tour's descriptive metadata: its texts, start coordinates, logo,
 * pictures and map ids. It also holds the settings for drawing the route, meaning its visibility,
 * colors and maximum zoom, and a link to the tour's local TourData. Most String fields start as
 * empty strings, so their getters return "" until a setter stores something else. id and
 * preferedMap have no initializer and start null, and data starts null. The pictures and maps
 * lists have no setters, so callers fill them in place through the getters.
 */
package hu.miraria.guideathand.tour_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bejarasi utvonal metaadatait tartalmazza pl.: nev, leiras, kepek
 * stb.
 * 
 */
public class Tour implements Serializable {

	/**
	 * Serialized Tour objects carry this value, and reading them back fails with
	 * InvalidClassException if it no longer matches, so change it only together with the class's
	 * serialized form.
	 */
	private static final long serialVersionUID = 3424361034721736528L;

	private String id;
	/**
	 * Starts as "" rather than null, so callers can show or compare the title without a null check
	 * unless setTitle(null) is called.
	 */
	private String title = "";
	private String avgTime = "";
	private String length = "";
	private String shortDescription = "";
	private String longDescription = "";
	/**
	 * Both coordinates default to 0.0 until set, so an unset location reads as 0,0.
	 */
	private double latitude;
	private double longitude;
	private String logo = "";
	/**
	 * Created once here and exposed only by the getter, so adding to the returned list changes
	 * this tour directly.
	 */
	private List<TourPicture> pictures = new ArrayList<TourPicture>();
	private List<String> maps = new ArrayList<String>();
	private String preferedMap;
	private int contentPackage;
	/**
	 * Kept as an int. isRouteInvisible treats only positive values as invisible, so the default 0
	 * and any negative value leave the route visible.
	 */
	private int routeInvisible = 0;
	private String routeColor = "";
	private String highlightedRouteColor = "";
	private String finishedRouteColor = "";
	private String trackColor = "";
	private String nextPointColor = "";
	private String nextPointLineColor = "";
	/**
	 * Defaults to 0 until setMaxZoom stores a value.
	 */
	private int maxZoom = 0;

	/**
	 * az utvonal helyi adatait tartalmazza, mint pl.: POI-k, koordinatak stb.
	 */
	private TourData data = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getAvgTime() {
		return avgTime;
	}

	public final void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}

	public final String getLength() {
		return length;
	}

	public final void setLength(String length) {
		this.length = length;
	}

	public final String getShortDescription() {
		return shortDescription;
	}

	public final void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription; 
	}
	
	public final String getLongDescription() {
		return longDescription;
	}

	public final void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final String getLogo() {
		return logo;
	}

	public final void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Returns the field itself, not a copy, so changes made by the caller stay on this tour.
	 */
	public final List<TourPicture> getPictures() {
		return pictures;
	}

	public final List<String> getMaps() {
		return maps;
	}

	public final String getPreferedMap() {
		return preferedMap;
	}

	public final void setPreferedMap(String preferedMap) {
		this.preferedMap = preferedMap;
	}

	public final int getContentPackage() {
		return contentPackage;
	}

	public final void setContentPackage(int contentPackage) {
		this.contentPackage = contentPackage;
	}

	public final boolean isRouteInvisible() {
		// For example, setRouteInvisible(1) or setRouteInvisible(3) makes this true, while
		// setRouteInvisible(0) or setRouteInvisible(-1) makes it false.
		return this.routeInvisible > 0;
	}
	
	public final void setRouteInvisible(int routeInvisible) {
		this.routeInvisible = routeInvisible;
	}
	
	public final String getRouteColor() {
		return this.routeColor;
	}
	
	public final void setRouteColor(String color) {
		this.routeColor = color;
	}
	
	public final String getHighlightedRouteColor() {
		return this.highlightedRouteColor;
	}
	
	public final void setHighlightedRouteColor(String color) {
		this.highlightedRouteColor = color;
	}
	
	public final String getFinishedRouteColor() {
		return this.finishedRouteColor;
	}
	
	public final void setFinishedRouteColor(String color) {
		this.finishedRouteColor = color;
	}
	
	public final String getTrackColor() {
		return this.trackColor;
	}
	
	public final void setTrackColor(String color) {
		this.trackColor = color;
	}
	
	public final String getNextPointColor() {
		return this.nextPointColor;
	}
	
	public final void setNextPointColor(String color) {
		this.nextPointColor = color;
	}

	public final String getNextPointLineColor() {
		return this.nextPointLineColor;
	}
	
	public final void setNextPointLineColor(String color) {
		this.nextPointLineColor = color;
	}
	
	public final int getMaxZoom() {
		return this.maxZoom;
	}
	
	public final void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}
	
	/**
	 * a tour helyi adatait tartalmazza
	 */
	public final TourData getData() {
		// Returns null until setData has been called.
		return data;
	}

	public final void setData(TourData data) {
		this.data = data;
	}
}

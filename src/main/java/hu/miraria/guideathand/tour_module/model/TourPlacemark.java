/*
 * Serializable data for one point of a placemark: a name, a coordinate, a media id, a type code, a
 * radius, a database key and an optional map of extended string attributes. The NAVI_ constants
 * are the int codes 1 to 5. type defaults to 0, which matches none of them. onlyForRoute,
 * background and stationary start false and have setters that take no argument and only set them
 * true, so this class offers no way to clear them again. autoOpen takes a boolean in either
 * direction.
 */
package hu.miraria.guideathand.tour_module.model;

import java.io.Serializable;
import java.util.Map;

/**
 * egy placemark (utvonal) egy pontjanak adatai
 * 
 */
public class TourPlacemark implements Serializable {

	private static final long serialVersionUID = -6678038953002514882L;

	/**
	 * NaviShowIt
	 */
	public static final int NAVI_SHOW_POI = 1;
	/**
	 * NaviWaitUser.pos-t jelent
	 */
	public static final int NAVI_WAIT_POS = 2;
	/**
	 * NaviPlayVoice
	 */
	public static final int NAVI_PLAY_VOICE = 3;
	/**
	 * NaviMultipleSelect
	 */
	public static final int NAVI_MULTI_SELECT = 4;
	/**
	 * esemenyt varunk, ha letezik
	 */
	public static final int NAVI_PAUSE = 5;

	private String name;
	private GAHGeoPoint coordinate;
	private int mediaId;
	/**
	 * 0 until setType is called, which is outside the NAVI_ codes 1 to 5.
	 */
	private int type = 0;
	private int radius;
	private int dbKey;
	private boolean onlyForRoute = false;
	/**
	 * Null until setExtended is called. The getter returns the map exactly as it was passed in.
	 */
	private Map<String, String> extended;
	private boolean background = false;
	private boolean stationary = false;
	private boolean autoOpen = false;

	/**
	 * @return TourPlacemark nevet adja vissza
	 */
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final GAHGeoPoint getCoordinate() {
		return coordinate;
	}

	public final void setCoordinate(GAHGeoPoint coordinate) {
		this.coordinate = coordinate;
	}

	public final int getMediaId() {
		return mediaId;
	}

	public final void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getRadius() {
		return radius;
	}

	public final void setRadius(int radius) {
		this.radius = radius;
	}
	
	public final int getDbKey() {
		return dbKey;
	}

	public final void setDbKey(int dbKey) {
		this.dbKey = dbKey;
	}
	
	public final boolean isOnlyForRoute() {
		return this.onlyForRoute;
	}
	
	/**
	 * Takes no argument and only ever sets the flag true. The same holds for setBackground and
	 * setStationary.
	 */
	public final void setOnlyForRoute() {
		this.onlyForRoute = true;
	}
	
	public final Map<String, String> getExtended() {
		return this.extended;
	}
	
	public final void setExtended(Map<String, String> extended) {
		this.extended = extended;
	}

	public final boolean isBackground() {
		return this.background;
	}
	
	public final void setBackground() {
		this.background = true;
	}
	
	public final boolean isStationary() {
		return this.stationary;
	}
	
	public final void setStationary() {
		this.stationary = true;
	}
	
	public final boolean isAutoOpen() {
		return this.autoOpen;
	}
	
	public final void setAutoOpen(boolean autoOpen) {
		// Unlike the other three flags, this one can be turned off again by passing false.
		this.autoOpen = autoOpen;
	}
}

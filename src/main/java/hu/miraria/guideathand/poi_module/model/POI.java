/*
 * Serializable base model for a point of interest: position, title, description, tour id,
 * pictures, sounds and display flags. Most members are plain accessors. The logic sits in
 * passesFilter, which decides visibility from the position, main category and tour license, and in
 * the defaults and guards on radius, hidden status and media count. ExtraPOI extends this class
 * and overrides setTitle and passesFilter.
 */
package hu.miraria.guideathand.poi_module.model;

import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.LicenseChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class POI implements Serializable {

	private static final long serialVersionUID = -1779033180590489083L;
	private GAHGeoPoint coordinate;
	private String title;
	private String description;
	private String tourId;
	private String firstPicture;
	private int id;
	private int soundFileId = 0;
	private List<POIPicture> pictures = new ArrayList<POIPicture>();
	private int priority = 0;
	private int radius = 40;
	private List<POIVoice> extraVoices = new ArrayList<POIVoice>();
	/**
	 * New POIs start in the root category.
	 */
	private int mainCategory = PoiNode.ROOT_ID;
	private boolean foretaste = false;
	private int hiddenStatus = 0;
	private String htmlFile = null;
	private boolean hiddenTitle = false;
	
	private Map<String, Integer> interiorMapData = null;
	
	private int angleOffset = -1;
	
	public final int getMainCategory() {
		return mainCategory;
	}

	public final boolean isForetaste()
	{
		return foretaste;
	}
	
	/**
	 * Foretaste can only be switched on; nothing in this class turns it off again.
	 */
	public final void markForetaste()
	{
		foretaste = true;
	}
	
	public final int getHiddenStatus()
	{
		return hiddenStatus;
	}
	
	/**
	 * Any hidden status above 0 keeps the POI out of the filtered lists.
	 */
	public final boolean isHidden()
	{
		return hiddenStatus > 0;
	}
	
	public final String getHtmlFile() {
		return htmlFile;
	}
	
	public final boolean isHiddenTitle() {
		return hiddenTitle;
	}
	
	public final Map<String, Integer> getInteriorMapData() {
		return interiorMapData;
	}
	
	public final String getFirstPicture() {
		return firstPicture;
	}

	public final int getAngleOffset()
	{
		return angleOffset;
	}
	
	public final void setCoordinate(GAHGeoPoint coordinate) {
		this.coordinate = coordinate;
	}

	public final void setInteriorMapData(Map<String, Integer> interiorMapData)
	{
		this.interiorMapData = interiorMapData;
	}
	
	public final void setHiddenTitle(boolean hiddenTitle)
	{
		this.hiddenTitle = hiddenTitle;
	}

	/**
	 * Because && binds tighter than ||, this reads as (latitude and longitude both 0 and category
	 * not ALL_ID) or a licensed tour. So a POI at 0,0 outside ALL_ID passes without a license,
	 * while a POI with any other position needs licenseChecker.isLicensed(tourId).
	 */
	public boolean passesFilter(LicenseChecker licenseChecker) {
		return 
		coordinate.getLatitude() == 0 && coordinate.getLongitude() == 0 && mainCategory != PoiNode.ALL_ID
				// or licensed
				|| licenseChecker.isLicensed(tourId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setSoundFileId(int soundFileId) {
		this.soundFileId = soundFileId;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * A zero or negative radius is ignored, so the default of 40 or the last positive value stays.
	 */
	public final void setRadius(int radius) {
		if(radius > 0) {
			this.radius = radius;
		}
	}

	public final void setMainCategory(int mainCategory) {
		this.mainCategory = mainCategory;
	}

	public final void setHiddenStatus(int hiddenStatus)
	{
		this.hiddenStatus = hiddenStatus;
	}
	
	public final void setAngleOffset(int angleOffset)
	{
		this.angleOffset = angleOffset;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setTourId(String tourId) {
		this.tourId = tourId;
	}

	public final void setHtmlFile(String htmlFile) {
		this.htmlFile = htmlFile;
	}

	public final void setFirstPicture(String firstPicture) {
		this.firstPicture = firstPicture;
	}

	public final int getId() {
		return id;
	}

	public final GAHGeoPoint getCoordinate() {
		return coordinate;
	}

	public final int getSoundFileId() {
		return soundFileId;
	}

	public final List<POIPicture> getPictures() {
		return pictures;
	}

	@Override
	public String toString() {
		// Joining with "" makes a null title print as "null" instead of returning null.
		return "" + title;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final int getPriority() {
		return priority;
	}

	public final int getRadius() {
		return radius;
	}

	public final List<POIVoice> getExtraVoices() {
		return extraVoices;
	}

	/**
	 * The number of the POI's sounds: its sound file and its extra voices.
	 */
	public final int getMediaCount() {
		// A sound file id of 5 with two extra voices gives 1 + 2 = 3; an id of 0 counts as no
		// sound file.
		return (soundFileId != 0 ? 1 : 0) + extraVoices.size();
	}

	public final String getTourId() {
		return tourId;
	}
}

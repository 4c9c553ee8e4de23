/*
 * Builds a venue record from one venue JSON object. It keeps the id, name, first category name,
 * distance, check-in and tip counts as text, and the coordinates as a GAHGeoPoint. The class is
 * Serializable, so it can travel as an intent extra, as FoursquareTipsActivity reads it under
 * "item".
 */
package hu.miraria.guideathand.foursquare;

import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoursquareItem implements Serializable {

	private static final long serialVersionUID = 1839341348655011089L;
	public String name;
	public String id;
	public String category;
	public GAHGeoPoint location;
	public int distance;
	public String checkins;
	public String tips;
	
	
	public FoursquareItem(JSONObject json) {
		this.id = json.optString("id");
		this.name = json.optString("name");
		
		JSONArray categories = json.optJSONArray("categories");
		// Only the first category's name is kept. category stays null when the "categories"
		// array is missing or empty.
		if(categories!=null && categories.length()>0){
			JSONObject cat = categories.optJSONObject(0);
			this.category = cat.optString("name");
		}
		
		// distance becomes 0 when the location object lacks it; checkins and tips become empty
		// strings when missing.
		this.distance = json.optJSONObject("location").optInt("distance");
		this.checkins = json.optJSONObject("stats").optString("checkinsCount");
		this.tips = json.optJSONObject("stats").optString("tipCount");
		
		// lat and lng are read as strings and parsed, so a missing value gives an empty string,
		// and parseDouble throws NumberFormatException out of the constructor.
		double lat = Double.parseDouble(json.optJSONObject("location").optString("lat"));
		double lon = Double.parseDouble(json.optJSONObject("location").optString("lng"));
		this.location = new GAHGeoPoint(lat, lon);
	}
}

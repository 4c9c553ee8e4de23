package hu.miraria.guideathand.tour_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * egy bejarasi utvonalon van egy vagy tobb ut, amiket placemark-nak
 * nevezunk(mint a kml-ben)
 * 
 */
public class TourPath implements Serializable {

	private static final long serialVersionUID = 1117561761411490919L;

	private String name;
	/**
	 * The placemark list has no setter; it is filled through getPlacemarks, which returns this
	 * field itself.
	 */
	private List<TourPlacemark> placemarks = new ArrayList<TourPlacemark>();

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final List<TourPlacemark> getPlacemarks() {
		return placemarks;
	}
}

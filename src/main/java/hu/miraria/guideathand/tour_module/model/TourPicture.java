/*
 * Serializable holder of one tour description picture's id and caption, both null until their
 * setters are called.
 */
package hu.miraria.guideathand.tour_module.model;

import java.io.Serializable;

/**
 * A bejarasi utvonal leirashoz tartozo kepek adatai
 * 
 */
public class TourPicture implements Serializable {

	private static final long serialVersionUID = 5220346208496839945L;

	private String id;
	private String caption;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}
}

/*
 * Serializable holder for a POI picture's id, description and video reference; the constructor
 * sets all three, and afterwards only the id can be changed.
 */
package hu.miraria.guideathand.poi_module.model;

import java.io.Serializable;

public class POIPicture implements Serializable {
	private static final long serialVersionUID = -4039499938463423843L;
	private int id;
	private String description;
	private String video;
	/**
	 * The no-arg constructor leaves id at 0 and both strings null.
	 */
	public POIPicture(){}
	public POIPicture(final int id, final String description,final String video) {
		this.id = id;
		this.description = description;
		this.video=video;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final int getId() {
		return id;
	}
	public final String getDescription() {
		return description;
	}
	public final String getVideo() {
		return video;
	}
}

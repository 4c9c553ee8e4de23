/*
 * Serializable holder pairing an id with a caption text; both can be replaced through setters
 * after construction.
 */
package hu.miraria.guideathand.poi_module.model;

import java.io.Serializable;

public class POIVoice implements Serializable {
	private static final long serialVersionUID = -7657865152383846246L;
	private int id;
	private String caption;
	/**
	 * The no-arg constructor leaves id at 0 and caption null until the setters run.
	 */
	public POIVoice(){}
	public POIVoice(final int id, final String caption) {
		this.id = id;
		this.caption=caption;
	}
	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final void setCaption(String caption) {
		this.caption = caption;
	}
	public final String getCaption() {
		return caption;
	}
}

/*
 * Holds one foretaste entry as ForetasteActivity fills it from JSON: a numeric id that is later
 * used to look up a POI, the picture name used to find the image file, and the title and
 * description shown in the list.
 */
package hu.miraria.guideathand.foretaste_module;

public final class ForetasteItem {
	
	private long id;
	private String picture;
	private String title;
	private String description;
	
	public final long getId() {
		return id;
	}
	
	public final void setId(long id) {
		this.id = id;
	}
	
	public final void setPicture(String picture) {
		this.picture = picture;
	}
	
	public final String getPicture() {
		return picture;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final String getDescription() {
		return description;
	}

}

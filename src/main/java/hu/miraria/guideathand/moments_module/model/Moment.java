/*
 * Holds a POI that is also tied to a recorded track point, adding track and track point ids, a
 * picture count, a creation date string and a sound file name. Every member is a plain final
 * getter or setter, so the class only carries data and enforces no rules between its fields.
 */
package hu.miraria.guideathand.moments_module.model;

import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Egy track pontba rogzitett bejegyzes, amely POI-kent kezelheto.
 */
public class Moment extends POI {
	private static final long serialVersionUID = 747519814813143464L;

	/**
	 * Both ids and the picture count stay 0 until their setters are called, so 0 also stands for
	 * not set.
	 */
	private int trackPointId = 0;

	private int trackId = 0;
    
    private int pictureNum = 0;
    
    private String createDate;
    
    private String soundFileName; 
  
    public final String getCreateDate() {
		return createDate;
	}

	public final void setTrackPointId(int trackPointId) {
		this.trackPointId = trackPointId;
	}

	public final void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public final int getTrackPointId() {
		return trackPointId;
	}

	public final void setTrackId(int trackId) {
		this.trackId = trackId;
	}

	public final void setSoundFileName(String file) {
        soundFileName = file;
    }

    public final int getTrackId() {
		return trackId;
	}
	
    public final void setPictureNum(int pictureNum) {
		this.pictureNum = pictureNum;
	}

	public final int getPictureNum() {
		return pictureNum;
	}
	
	public final String getSoundFileName() {
		return soundFileName;
	}
}

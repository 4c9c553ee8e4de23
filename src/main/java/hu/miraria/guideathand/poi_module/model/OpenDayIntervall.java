/*
 * Holds one opening window within a day as separate start and end hours and minutes.
 * ExtraPOI.isOpenAt combines them as hour*100 + minute, so 8:45 to 12:00 is compared as 845 to
 * 1200. EventListItemView shows the first window of a day.
 */
package hu.miraria.guideathand.poi_module.model;

import java.io.Serializable;

public class OpenDayIntervall implements Serializable{

	private static final long serialVersionUID = 4498826545830060637L;
	private int fromHour;
	private int fromMinute;
	private int toHour;
	private int toMinute;
	
	public final int getFromHour() {
		return fromHour;
	}
	
	public final void setFromHour(int fromHour) {
		this.fromHour = fromHour;
	}
	
	public final int getFromMinute() {
		return fromMinute;
	}
	
	public final void setFromMinute(int fromMinute) {
		this.fromMinute = fromMinute;
	}
	
	public final int getToHour() {
		return toHour;
	}
	
	public final void setToHour(int toHour) {
		this.toHour = toHour;
	}
	
	public final int getToMinute() {
		return toMinute;
	}
	
	public final void setToMinute(int toMinute) {
		this.toMinute = toMinute;
	}
}

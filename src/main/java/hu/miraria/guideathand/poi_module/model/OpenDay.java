/*
 * Holds one weekday of an opening interval and the time windows the place is open on that day.
 * OpenIntervall indexes these by dayNum, and ExtraPOI.isOpenAt scans their windows.
 */
package hu.miraria.guideathand.poi_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenDay implements Serializable{
	
	private static final long serialVersionUID = 3492486008178144086L;
	private int dayNum; // Calendar.DAY_OF_WEEK érték (1 = vasárnap)
	private List<OpenDayIntervall> dayIntervalls=new ArrayList<OpenDayIntervall>();

	public final int getDayNum() {
		return dayNum;
	}

	public final void setDayNum(int dayNum) {
		this.dayNum = dayNum;
	}

	public final List<OpenDayIntervall> getDayIntervalls() {
		return dayIntervalls;
	}
}

/*
 * Describes a date range in which a place opens on certain weekdays. The month, day and optional
 * year fields are turned lazily into start and end Dates and millisecond times, and the OpenDay
 * list is indexed by weekday on first use. All of these are cached, so fields set after the first
 * read no longer change the results.
 */
package hu.miraria.guideathand.poi_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenIntervall implements Serializable{

	private static final long serialVersionUID = -4488262445950269359L;
	private int fromMonth;
	private int fromDay;
	private int toMonth;
	private int toDay;
	/**
	 * A year of 0 means the current year, taken when the Date is first built.
	 */
	private int fromYear=0;
	private int toYear=0;
	private long fromTime;
	private long toTime;
	private List<OpenDay> openDays=new ArrayList<OpenDay>(); 
	private Map<Integer,OpenDay> dowMap;
	private Date fromDate=null;
	private Date toDate=null;

	
	public final int getFromMonth() {
		return fromMonth;
	}
	
	public final void setFromMonth(int fromMonth) {
		this.fromMonth = fromMonth;
	}
	
	public final int getFromDay() {
		return fromDay;
	}
	
	public final void setFromDay(int fromDay) {
		this.fromDay = fromDay;
	}
	
	public final int getToMonth() {
		return toMonth;
	}
	
	public final void setToMonth(int toMonth) {
		this.toMonth = toMonth;
	}
	
	public final int getToDay() {
		return toDay;
	}
	
	public final void setToDay(int toDay) {
		this.toDay = toDay;
	}
	
	public final List<OpenDay> getOpenDays() {
		return openDays;
	}

	public final void setFromYear(int fromYear) {
		this.fromYear = fromYear;
	}

	public final int getFromYear() {
		return fromYear;
	}

	public final void setToYear(int toYear) {
		this.toYear = toYear;
	}

	public final int getToYear() {
		return toYear;
	}
	
	public final Date getFromDate() {
		if(fromDate != null) {
			return fromDate;
		}
		else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, fromYear == 0 ? calendar.get(Calendar.YEAR) : fromYear);
			// Calendar.MONTH is zero-based, so a fromMonth of 0 means January.
			calendar.set(Calendar.MONTH, fromMonth);
			calendar.set(Calendar.DAY_OF_MONTH, fromDay);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			fromDate = calendar.getTime();
			return fromDate;
		}
	}
	
	public final Date getToDate() {
		if(toDate != null) {
			return toDate;
		}
		else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, toYear == 0 ? calendar.get(Calendar.YEAR) : toYear);
			calendar.set(Calendar.MONTH, toMonth);
			calendar.set(Calendar.DAY_OF_MONTH, toDay);
			// The end is set to 23:59 so that the whole last day falls inside the range.
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			toDate = calendar.getTime();
			return toDate;
		}
	}
	
	public final long getFromTime(){
		// 0 marks a time not yet computed, and the value is cached after the first call.
		if(fromTime == 0) {
			fromTime = getFromDate().getTime();
		}
		return fromTime;
	}
	
	public final long getToTime(){
		if(toTime == 0) {
			toTime = getToDate().getTime();
		}
		return toTime;
	}

	public final Map<Integer,OpenDay> getDowMap(){
		// The map is built once from openDays; with a duplicate dayNum, the last OpenDay in the
		// list wins.
		if (dowMap==null){
			dowMap=new HashMap<Integer,OpenDay>();
			for (OpenDay open : openDays){
				dowMap.put(open.getDayNum(), open);
			}
		}
		return dowMap;
	}
	
}

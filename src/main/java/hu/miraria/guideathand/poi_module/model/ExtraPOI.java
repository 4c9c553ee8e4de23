/*
 * Extends POI with contact details, categories, linked POI ids, child events and a list of dated
 * opening intervals. Opening hours work on two levels. Each OpenIntervall covers a date range with
 * OpenDay entries for single weekdays, and each OpenDay holds hour-and-minute windows. isOpenNow
 * and isOpenOnDay answer against these levels, and getOpeningText sums up the date range as text
 * unless openText was set. A POI with no intervals counts as always open.
 */
package hu.miraria.guideathand.poi_module.model;

import hu.miraria.guideathand.utils.LicenseChecker;
import hu.miraria.guideathand.utils.TextFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExtraPOI extends POI{

	private static final long serialVersionUID = -7422330078265618176L;

	private String category;
	private String address;
	private String phone1;
	private String phone2;
	private String email;
	private String mobile;
	private String fax;
	private String web;
	private String html;
	private List<Integer> mainCategories = new ArrayList<Integer>();
	private List<OpenIntervall> intervalls = new ArrayList<OpenIntervall>();
	private String openText;
	private List<Integer> pois = new ArrayList<Integer>();
	private int walkId;
	private int parentEvent = 0;

	/**
	 * Holds the ASCII-normalised title; only setTitle refreshes it.
	 */
	private String filterTitle;
	
	private List<ExtraPOI> childEvents = new ArrayList<ExtraPOI>();
	
	private float timelineScale;
	
	public final float getTimelineScale() {
		return timelineScale;
	}

	public final void setTimelineScale(float timelineScale) {
		this.timelineScale = timelineScale;
	}

	public final void setParentEvent(int parentEvent) {
		this.parentEvent = parentEvent;
	}

	/**
	 * Only the first interval whose date range holds the time decides, and the answer is whether
	 * its weekday map has dowNum. Later overlapping intervals are never checked. With no intervals
	 * at all, the POI is open on every day.
	 */
	public final boolean isOpenOnDay(int dowNum, long time){
		if(intervalls.size() > 0) {
			for(OpenIntervall intervall : intervalls){
				if (intervall.getFromTime()<=time && intervall.getToTime()>=time){
					return intervall.getDowMap().containsKey(dowNum);
				}	
			}
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Unlike POI.passesFilter, this does no position or license test, so every ExtraPOI passes.
	 */
	@Override
	public final boolean passesFilter(LicenseChecker licenseChecker) {
		return true;
	}

	@Override
	public final void setTitle(String title) {
		super.setTitle(title);
		this.filterTitle = TextFormats.normalizeAscii(title);
	}

	public final String getFilterTitle() {
		return filterTitle;
	}



	private boolean isOpenAt(Date date){
		if(intervalls.isEmpty()){
			return true;
		}
		else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			if (isOpenOnDay(cal.get(Calendar.DAY_OF_WEEK), cal.getTimeInMillis())){
				int dow=cal.get(Calendar.DAY_OF_WEEK);
				// Times are packed as hour*100 + minute. So 14:30 becomes 1430 and is compared
				// with a 9:00-17:30 window as 900 <= 1430 <= 1730, with both ends inclusive.
				int hourMinute = cal.get(Calendar.HOUR_OF_DAY)*100+cal.get(Calendar.MINUTE);
				// The windows of every interval that has an OpenDay for this weekday are searched,
				// not only those of the interval that isOpenOnDay matched.
				for(OpenIntervall intervall : intervalls){
						List<OpenDay> openDays = intervall.getOpenDays();
						for(OpenDay day : openDays){
							if (day.getDayNum()==dow){
								for(OpenDayIntervall window : day.getDayIntervalls()){
									if (window.getFromHour()*100+window.getFromMinute()<= hourMinute 
									&& window.getToHour()*100+window.getToMinute()>=hourMinute){				
										return true;
									}
								}
							}
						}
					}
				return false;
			}
			else {
				return false;
			}
		}
	}
	
	public final void setWalkId(int walkId) {
		this.walkId = walkId;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getCategory() {
		return category;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getAddress() {
		return address;
	}

	public final void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public final String getPhone1() {
		return phone1;
	}

	public final void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public final String getEmail() {
		return email;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getWeb() {
		return web;
	}

	public final void setFax(String fax) {
		this.fax = fax;
	}

	public final String getHtml() {
		return html;
	}
	
	public final void setEmail(String email) {
		this.email = email;
	}

	public final List<Integer> getMainCategories() {
		return mainCategories;
	}

	public final void setWeb(String web) {
		this.web = web;
	}

	public final List<OpenIntervall> getOpenIntervalls() {
		return intervalls;
	}

	public final void setHtml(String html) {
		this.html = html;
	}
	
	public final void setOpenText(String openText) {
		this.openText = openText;
	}

	public final boolean isOpenNow() {
		return isOpenAt(new Date());
	}

	public final List<Integer> getPois() {
		return pois;
	}

	public final int getParentEvent() {
		return parentEvent;
	}

	public final List<ExtraPOI> getChildEvents() {
		return childEvents;
	}

	public final int getWalkId() {
		return walkId;
	}

	/**
	 * A set openText always wins. Otherwise the text runs from the first interval's start to the
	 * last interval's end, so it relies on list order, and reads like "<month> 5. - <month> 20.".
	 */
	public final String getOpeningText() {
		if(openText != null) {
			return openText;
		}
		else if(intervalls.size() == 0) {
			return "";
		}
		else {
			OpenIntervall firstInterval = intervalls.get(0);
			Calendar calendar = Calendar.getInstance();
			String text = "";
			calendar.setTime(firstInterval.getFromDate());
			text += TextFormats.getMonthName(calendar.get(Calendar.MONTH))+" ";
			text += calendar.get(Calendar.DAY_OF_MONTH)+". - ";
			calendar.setTime(intervalls.get(intervalls.size() - 1).getToDate());
			text += TextFormats.getMonthName(calendar.get(Calendar.MONTH))+" ";
			text += calendar.get(Calendar.DAY_OF_MONTH)+".";
			return text;
		}
	}
}

package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.OpenDay;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand.poi_module.model.OpenIntervall;
import hu.miraria.guideathand.utils.ActivityHelper;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.views.DayEvent;
import hu.miraria.guideathand.views.DayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity lists two rows<br/>
 * - The upper part is the year, month and day of each day of the open
 * intervals. This is scrollable.<br/>
 * - The second part is the day view with the events.<br/>
 */
public class EventCalendarActivity extends GAHActivity {

	/*
	 * Recursively collects the POI identicators from a poi. This makes that we
	 * see only one POI if the event chain contained the POI on multiple levels.
	 * We collect only one time.
	 */
	private void collectPoiIds(List<Integer> pois, ExtraPOI poi) {
		// A POI that appears at several levels of the event chain gets only one row, and rows keep
		// the order in which POIs are first met.
		for (Integer i : poi.getPois())
			if (!pois.contains(i))
				pois.add(i);
		// Child events are walked depth-first, so every POI under the selected event at any depth
		// gets a row.
		for (ExtraPOI p : poi.getChildEvents()) {
			collectPoiIds(pois, p);
		}
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.event_calendar);
		if ("102".equals(MapResourceCache.regionId)) {
			findViewById(R.id.header).setVisibility(View.GONE);
			findViewById(R.id.footer).setVisibility(View.VISIBLE);
			ActivityHelper.selectTab(this, 4);
		}
		final GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		ActivityUtils.initHeader(this);

		ExtraPOI selectedPoi = null;
		Date date = new Date();

		Intent p = getIntent();
		if (p.hasExtra("poi")) {
			selectedPoi = (ExtraPOI) p.getExtras().get("poi");
		}
		if (p.hasExtra("date")) {
			date = (Date) p.getExtras().get("date");
		}

		// Without a selected POI the title is cleared rather than left as set by the layout.
		if (selectedPoi != null) {
			((TextView) findViewById(R.id.title)).setText(selectedPoi.getTitle());
		} else {
			((TextView) findViewById(R.id.title)).setText("");
		}

		DayView dayView = (DayView) findViewById(R.id.dayview);
		if (selectedPoi != null) {
			dayView.setZoom(selectedPoi.getTimelineScale());
		}
		PoiManager poiSevice = app.getService(PoiManager.class);

		// in calendar we see the POIs in a list
		List<Integer> pois = new ArrayList<Integer>();

		// childs is only filled when no POI is selected; the event list below reuses it, so these
		// branches must pick the same source.
		List<ExtraPOI> childs = null;
		if (selectedPoi != null) {
			// Row ids must be the same ids that addEvent uses below, or events land in rows that
			// do not exist. Here both use the POI ids of the events.
			collectPoiIds(pois, selectedPoi);
		} else if (p.hasExtra("secondary")) {
			// Favorites: rows are keyed by each favorite's POI ids, matching the ci keys used for
			// events below.
			childs = poiSevice.getFavoritePois();
			collectFavoritePoiIds(childs, pois);
		} else {
			// Top level: rows are keyed by event ids, matching getParentEvent() used for the child
			// events below.
			childs = poiSevice.getEventPois();
			collectIdsFrom(childs, pois);
		}

		// add a row for each POI whose category is not hidden
		for (Integer i : pois) {
			ExtraPOI it = poiSevice.getPoiById(i);

			if (it == null)
				continue;

			PoiNode category = poiSevice.getCategory(it
					.getMainCategory());
			if (category.isHiddenFromTimeline())
				continue;

	
				String title = it.getTitle();

				if (title.startsWith("["))
					title = title.substring(4);

				dayView.addRow(i, title, "0",
						new EventCalendarRowClickListener(this, it));
		}

		Calendar now = Calendar.getInstance();
		now.setTime(date);

		// The current-time marker is shown only when the displayed date is today's calendar date;
		// the time of day does not matter.
		Calendar today = Calendar.getInstance();
		// XXX should extract this code into method 'isToday'
		if (today.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) == now
						.get(Calendar.DAY_OF_MONTH)) {
			dayView.showCurrentTime();
		}

		List<OpenIntervall> intervals = null;

		if (selectedPoi != null) {
			intervals = selectedPoi.getOpenIntervalls();
			Date start = intervals.isEmpty() ? null : intervals.get(0).getFromDate();
		} else {

			// we create an interval starting today
			Date nowDate = new Date();
			// With no selected POI the strip covers today and the next 30 days, e.g. starting on 1
			// March it ends on 31 March.
			Calendar now2 = Calendar.getInstance();
			now2.setTime(nowDate);

			OpenIntervall i = new OpenIntervall();

			i.setFromYear(now2.get(Calendar.YEAR));
			i.setFromMonth(now2.get(Calendar.MONTH));
			i.setFromDay(now2.get(Calendar.DATE));

			// the whole thing is only a month long
			now2.add(Calendar.DAY_OF_YEAR, 30);

			i.setToYear(now2.get(Calendar.YEAR));
			i.setToMonth(now2.get(Calendar.MONTH));
			i.setToDay(now2.get(Calendar.DATE));

			intervals = new ArrayList<OpenIntervall>();
			intervals.add(i);
		}

		Calendar calendar = Calendar.getInstance();
		// now we are going to list every day
		// of these intervals
		// we have to scroll to the selected date though

		int todayPos = 0;
		int pos = 0;

		for (OpenIntervall i : intervals) {
			Date start = i.getFromDate();
			Date end = i.getToDate();

			calendar.setTime(start);

			// A day is listed only while its start is strictly before end, so a day starting
			// exactly at end is not shown.
			while (end.after(calendar.getTime())) {

				View o = getLayoutInflater().inflate(R.layout.day_item, null);

				Calendar calendar2 = Calendar.getInstance();
				// Starting from date and then replacing year, month and day keeps the time of day
				// of the shown date in the click target.
				calendar2.setTime(date);

				// highlight the selected date
				if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
						&& calendar.get(Calendar.MONTH) == now
								.get(Calendar.MONTH)
						&& calendar.get(Calendar.DAY_OF_MONTH) == now
								.get(Calendar.DAY_OF_MONTH)) {
					View hl = o.findViewById(R.id.container);
					hl.setBackgroundColor(Color.GRAY);
					// pos has not yet been advanced for this item, so it is the item's left edge
					// in pixels.
					todayPos = pos;
				}

				((TextView) o.findViewById(R.id.year))
						.setText(calendar.get(Calendar.YEAR) + "");
				((TextView) o.findViewById(R.id.month)).setText(TextFormats
						.getMonthName(calendar.get(Calendar.MONTH)));
				((TextView) o.findViewById(R.id.day))
						.setText(TextFormats.padTwoDigits(calendar
								.get(Calendar.DAY_OF_MONTH)));

				((LinearLayout) findViewById(R.id.day_container)).addView(o);

				calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				calendar2.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				calendar2.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH));

				Date changeto = calendar2.getTime();
				o.setOnClickListener(new EventCalendarDayClickListener(this,
						selectedPoi, changeto));

				try {
					// Each item advances the offset by 150 dp converted to pixels (densityDpi /
					// 160). At 240 dpi that is 225 px, so the third day starts at 450.
					pos = pos
							+ (int) (this.getResources().getDisplayMetrics().densityDpi / 160f * 150);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Adding to DAY_OF_YEAR rolls over month and year ends.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
		}

		final Handler scrollh = new Handler();

		// initial scrolling, repeated after a short delay
		((HorizontalScrollView) findViewById(R.id.day_scroller)).scrollTo(
				todayPos, 0);
		// The day items have just been added and are not laid out yet, so the first scrollTo can
		// be limited by the empty width. The delayed call repeats it after layout.
		scrollh.postDelayed(new DayScrollRunnable(this, todayPos), 100);

		// we list all extra pois here
		List<ExtraPOI> childEvents = new ArrayList<ExtraPOI>();
		List<ExtraPOI> events = null;

		if (selectedPoi != null) {
			// we list all extra pois here and the ones below too
			events = selectedPoi.getChildEvents();
		} else if (p.hasExtra("secondary")) {
			events = childs;
		} else {
			for (ExtraPOI topEvent : childs) {
				for (ExtraPOI child : topEvent.getChildEvents()) {
					childEvents.add(child);
				}
			}
			events = childEvents;
		}

		for (ExtraPOI event : events) {
			if (event.getOpenIntervalls().size() == 0)
				continue;
			for (OpenIntervall openi : event.getOpenIntervalls()) {

				// Both comparisons are strict, so an interval that starts or ends exactly at date
				// is skipped.
				if (openi.getFromDate().before(date)
						&& openi.getToDate().after(date)) {
					if (openi.getOpenDays().size() == 0)
						continue;
					// Only the first open day of a matching interval gives the hours shown.
					OpenDay openDay = openi.getOpenDays().get(0);
					if (openDay.getDayIntervalls().size() > 0)
						for (OpenDayIntervall dayi : openDay.getDayIntervalls()) {

							for (Integer ci : event.getPois()) {
								dayView.addEvent(
										selectedPoi == null
												&& !p.hasExtra("secondary") ? event
												.getParentEvent() : ci, // this
																		// is
																		// going
																		// to
																		// be
																		// the
																		// parent
																		// POI
																		// if
																		// we
																		// are
																		// on
																		// the
																		// top
																		// level
										new DayEvent(event.getTitle(), dayi
												.getFromHour(), dayi
												.getFromMinute(), dayi
												.getToHour(), dayi
												.getToMinute(), PoiManager
												.getPoiBitmap(event, 40, 40),
												new EventCalendarEventClickListener(
														this, event)));
							}
						}
				}
			}
		}
	}

	/*
	 * Collects the ids of the given events.
	 */
	private static void collectIdsFrom(List<ExtraPOI> events, List<Integer> list) {
		for (ExtraPOI e : events) {
			list.add(e.getId());
		}
	}

	/*
	 * Collects the POI ids of the given POI-s, each only once.
	 */
	private static void collectFavoritePoiIds(List<ExtraPOI> favorites,
			List<Integer> list) {
		for (ExtraPOI e : favorites) {
			for (Integer i : e.getPois()) {
				if (!list.contains(i))
					list.add(i);
			}
		}
	}
}

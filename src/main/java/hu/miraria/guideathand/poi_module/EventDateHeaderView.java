/*
 * Builds the date header row of the event list from one Date, splitting it into year, month name
 * and day-of-month text. A row view is inflated only when no reusable view is passed in, and all
 * three fields are rewritten on each call, so a reused view shows only this date.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.utils.TextFormats;

import java.util.Calendar;
import java.util.Date;

final class EventDateHeaderView implements ItemViewProvider {

	final EventListActivity activity;
	private Date date;
	
	public EventDateHeaderView(EventListActivity activity, Date date) {
		super();
		this.activity = activity;
		this.date = date;
	}
	
	@Override
	public final Object getItem() {
		return date;
	}

	@Override
	public final View getView(View convertView) {
		View view = convertView;
		if(view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.eventlist_header, null);
		}

		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is zero-based, so January reaches getMonthName as 0.
		String monthName = TextFormats.getMonthName(calendar.get(Calendar.MONTH));
		String dayNum = ""+calendar.get(Calendar.DAY_OF_MONTH);
		((TextView) view.findViewById(R.eventlist_header.year)).setText(String.valueOf(calendar.get(Calendar.YEAR)));
		((TextView) view.findViewById(R.eventlist_header.month)).setText(monthName);
		((TextView) view.findViewById(R.eventlist_header.day)).setText(dayNum+".");
		return view;
	}
}

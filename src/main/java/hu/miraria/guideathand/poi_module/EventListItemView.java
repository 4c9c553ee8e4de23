/*
 * Renders one event row of the flat event list with the title, the next opening and a thumbnail.
 * The opening text comes from the activity's poiService.getNextOpening. The activity's mode
 * decides whether a date prefix is added, and its yellowColor decides the title tint. Events with
 * no open intervals, or with no next opening, get an empty date line.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.OpenDay;
import hu.miraria.guideathand.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.views.ManagedImageView;

import java.util.Calendar;
import java.util.Date;

final class EventListItemView implements ItemViewProvider{

	final EventListActivity activity;
	int placeId;
	Date date;
	ExtraPOI poi;
	
	public EventListItemView(EventListActivity activity, ExtraPOI poi, int placeId, Date date) {
		super();
		this.activity = activity;
		this.poi = poi;
		this.placeId = placeId;
		this.date = date;
	}
	
	@Override
	public final Object getItem() {
		return poi;
	}

	@Override
	public final View getView(View convertView) {
		ManagedImageView imageView;
		View view = convertView;
		if(view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.eventlist_item, null);
		}
		
		((TextView) view.findViewById(R.eventlist_item.title)).setText(poi.getTitle());
		
		// A yellowColor of 0 means no color was set, so the layout's own title color is kept.
		if(activity.yellowColor != 0) {
			((TextView) view.findViewById(R.eventlist_item.title)).setTextColor(activity.yellowColor);
		}

		// The text starts empty so that a reused row is cleared when there is nothing to show.
		String openText = "";
		if(poi.getOpenIntervalls().size() > 0) {
			NextOpening nextOpening = activity.poiService.getNextOpening(poi);
			if(nextOpening != null) {
				// Mode 1 puts the date first, as the year and a dot, the month name, then the day
				// and a dot, each followed by a space.
				if(activity.mode == 1) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(nextOpening.date);
					openText += calendar.get(Calendar.YEAR) + ". "+TextFormats.getMonthName(calendar.get(Calendar.MONTH))+" "+calendar.get(Calendar.DAY_OF_MONTH)+". ";
				}
				if(nextOpening.day != null) {
					OpenDay openDay = nextOpening.day;
					if(openDay.getDayIntervalls().size() > 0) {
						// Only the first time window of the day is shown. A window from 9:05 to
						// 17:30 is built from 9, 5, 17 and 30, each passed through padTwoDigits
						// and joined with ':' and ' - '.
						OpenDayIntervall dayIntervall = openDay.getDayIntervalls().get(0);
						openText += TextFormats.padTwoDigits(dayIntervall.getFromHour())+":"+TextFormats.padTwoDigits(dayIntervall.getFromMinute())+" - "+TextFormats.padTwoDigits(dayIntervall.getToHour())+":"+TextFormats.padTwoDigits(dayIntervall.getToMinute());
					}
				}
			}
		}
		
		((TextView) view.findViewById(R.eventlist_item.date)).setText(openText);
		BitmapImage smallBitmap = PoiManager.getPoiBitmap(poi, 57, 62);
		// Without a bitmap the image is cleared, so a recycled row keeps no earlier thumbnail.
		imageView = ((ManagedImageView) view.findViewById(R.eventlist_item.image));
		imageView.setImage(smallBitmap);
		return view;
	}
}

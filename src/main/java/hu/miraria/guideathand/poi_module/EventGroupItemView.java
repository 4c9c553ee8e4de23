/*
 * Renders one event row of the grouped event list: the event's title, its text from
 * ExtraPOI.getOpeningText, and a 57 by 62 thumbnail fetched through PoiManager. getView reuses a
 * passed-in row or inflates a new one, then overwrites every field, so a reused row shows only the
 * current event.
 */
package hu.miraria.guideathand.poi_module;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.views.ManagedImageView;

import java.util.Date;

final class EventGroupItemView implements ItemViewProvider{

	final EventListActivity activity;
	int placeId;
	Date date;
	ExtraPOI poi;
	
	public EventGroupItemView(EventListActivity activity, ExtraPOI poi, int placeId, Date date) {
		super();
		this.activity = activity;
		this.poi = poi;
		this.placeId = placeId;
		this.date = date;
	}
	
	/**
	 * The adapter gets the event itself from getItem, not the row view.
	 */
	@Override
	public final Object getItem() {
		return poi;
	}

	@Override
	public final View getView(View convertView) {
		ManagedImageView imageView;
		View view = convertView;
		if(view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.eventlist_group_item, null);
		}
		
		imageView = ((ManagedImageView) view.findViewById(R.eventlist_group_item.image));
		
		// A failure while setting either text is logged, and the thumbnail is still set below.
		try {
			((TextView) view.findViewById(R.eventlist_group_item.title)).setText(poi.getTitle());
			((TextView) view.findViewById(R.eventlist_group_item.date)).setText(poi.getOpeningText());
		}
		catch(Exception e) {
			Log.e(getClass().getName(), "Cannot load image!", e);
		}
		BitmapImage smallBitmap = PoiManager.getPoiBitmap(poi, 57, 62);
		imageView.setImage(smallBitmap);
		
		
		return view;
	}
}

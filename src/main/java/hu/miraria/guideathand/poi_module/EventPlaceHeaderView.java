/*
 * Renders a place header in the event list: the place's title and, when it has a position, its
 * distance from the activity's reference point. The place is projected to Mercator pixel
 * coordinates at zoom 18. The pixel distance to the activity's tileX and tileY is then truncated
 * to int and formatted in the activity's distanceUnit.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.utils.TextFormats;

final class EventPlaceHeaderView implements ItemViewProvider{

	final EventListActivity activity;
	ExtraPOI poi;
	
	public EventPlaceHeaderView(EventListActivity activity, ExtraPOI poi) {
		super();
		this.activity = activity;
		this.poi = poi;
	}
	
	@Override
	public final Object getItem() {
		return poi;
	}

	@Override
	public final View getView(View convertView) {
		View view = convertView;
		if(view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.eventlist_place_header, null);
		}
		
		((TextView) view.findViewById(R.eventlist_place_header.title)).setText(poi.getTitle());
		// A coordinate of exactly 0,0 counts as no position, so the distance block is hidden.
		// Visibility is set in both branches because a reused view may carry the other state.
		if(poi.getCoordinate().getLongitude() == 0 && poi.getCoordinate().getLatitude() == 0) {
			view.findViewById(R.eventlist_place_header.distance_container).setVisibility(View.GONE);
		}
		else {
			view.findViewById(R.eventlist_place_header.distance_container).setVisibility(View.VISIBLE);
			long x1 = MercatorMath.lonToPixelX(poi.getCoordinate().getLongitude(), 18);
			long y1 = MercatorMath.latToPixelY(poi.getCoordinate().getLatitude(), 18);
			double distance = MercatorMath.pixelDistance(x1, y1, activity.tileX, activity.tileY);
			((TextView) view.findViewById(R.eventlist_place_header.distance)).setText(TextFormats.formatDistance((int)distance, activity.distanceUnit));
		}
		return view;
	}
}

/*
 * Backs the flat POI list. It keeps the full list and a shown subset, and turns each shown POI
 * into a row. setFilter rebuilds the subset and notifies the view, and the count, item, id and
 * view methods all read that subset, so positions always refer to filtered rows. Distances are
 * zoom-18 Mercator pixel distances from a centre that the constructor converts once.
 */
package hu.miraria.guideathand.poi_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.views.ManagedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the flat POI list: the POIs whose filter title contains the search text, each with
 * its picture, title, description, category and distance from the given centre.
 */
final class PoiListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<ExtraPOI> pois;
	private final long centreX;
	private final long centreY;
	private final String distanceUnit;
	/**
	 * This starts as the same list object as pois; setFilter swaps in a new list and never changes
	 * pois itself.
	 */
	private List<ExtraPOI> shown;

	PoiListAdapter(Activity activity, List<ExtraPOI> pois, GAHGeoPoint centre, String distanceUnit) {
		this.activity = activity;
		this.pois = pois;
		this.centreX = MercatorMath.lonToPixelX(centre.getLongitude(), 18);
		this.centreY = MercatorMath.latToPixelY(centre.getLatitude(), 18);
		this.distanceUnit = distanceUnit;
		this.shown = pois;
	}

	/**
	 * Keeps the POIs whose filter title (ASCII lower case) contains the text; "" keeps all.
	 */
	final void setFilter(String filterText) {
		// This is a plain substring test. Empty text keeps every POI in the original order, and
		// text found in no title leaves the list empty, so getCount returns 0.
		shown = new ArrayList<ExtraPOI>();
		for (ExtraPOI poi : pois) {
			if (poi.getFilterTitle().indexOf(filterText) >= 0) {
				shown.add(poi);
			}
		}
		// Without this the list view keeps showing the old rows and count.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return shown.size();
	}

	@Override
	public final ExtraPOI getItem(int position) {
		return shown.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are POI ids, not positions.
		return shown.get(position).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so every field below is set on every call and no value from an
			// earlier POI stays behind.
			convertView = LayoutScaler.inflateScaled(activity, R.layout.poilist_item);
		}
		ExtraPOI poi = shown.get(position);
		((ManagedImageView) convertView.findViewById(R.poilist_item.image)).setImage(PoiManager.getPoiBitmap(poi, 114, 124));
		((TextView) convertView.findViewById(R.poilist_item.title)).setText(poi.getTitle());
		((TextView) convertView.findViewById(R.poilist_item.description)).setText(poi.getDescription());
		((TextView) convertView.findViewById(R.poilist_item.category)).setText(poi.getCategory());

		GAHGeoPoint point = poi.getCoordinate();
		// The int cast drops the fraction before formatting; for example, 12.9 becomes 12.
		double distance = MercatorMath.pixelDistance(MercatorMath.lonToPixelX(point.getLongitude(), 18),
				MercatorMath.latToPixelY(point.getLatitude(), 18), centreX, centreY);
		((TextView) convertView.findViewById(R.poilist_item.distance)).setText(TextFormats.formatDistance((int) distance, distanceUnit));
		// A POI at 0,0 has no place to measure from.
		int distanceVisibility = point.getLatitude() == 0 && point.getLongitude() == 0 ? View.GONE : View.VISIBLE;
		convertView.findViewById(R.poilist_item.distance_panel).setVisibility(distanceVisibility);
		// The flat list has no favourite toggle, so the button is hidden on every row.
		convertView.findViewById(R.poilist_item.favorite).setVisibility(View.GONE);
		return convertView;
	}
}

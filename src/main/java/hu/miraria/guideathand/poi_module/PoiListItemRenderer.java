/*
 * Renders one POI row for the path-finder POI list and returns that POI as the row's item. A
 * setting picks a two-row or a scaled layout. The row is filled with image, title, description,
 * category and distance, and the activity's text colors are used where they are non-zero. The
 * distance to the activity's tileX/tileY is computed in map pixels at zoom 18 and cached in the
 * activity's poiDistances map, keyed by POI. Later renders of the same POI reuse the cached value.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.views.ManagedImageView;

public final class PoiListItemRenderer implements ItemViewProvider {

	private ExtraPOI poi;
	final PathFinderPoiList activity;

	public PoiListItemRenderer(PathFinderPoiList activity, final ExtraPOI poi) {
		this.activity = activity;
		this.poi = poi;		
	}

	@Override
	public final View getView(final View convertView) {

		final View rowView;

		if (convertView == null) {
			// The layout choice applies only when a new row is inflated. A recycled row keeps the
			// layout it was made with, and the two-row layout is inflated without LayoutScaler.
			if ("1".equals(GuideAtHandApplication.getInstance().getSettings().
				settings.get("allowForTwoRowsInPoiListVCDescriptions"))) {
				rowView = activity.getLayoutInflater().inflate(R.layout.poilist_item_tworows, null);
			}
			else {
				rowView = LayoutScaler.inflateScaled(activity, R.layout.poilist_item);
			}
		}
		else {
			rowView = convertView;
		}
		final ManagedImageView image = (ManagedImageView)rowView.findViewById(R.poilist_item.image);

		final BitmapImage bitmap = PoiManager.getPoiBitmap(this.poi,
				114, 124);

		image.setImage(bitmap);

		// Click handling is turned off on the image so that it does not take the row's taps.
		if (image.isClickable()) {
			image.setClickable(false);
			image.setOnClickListener(null);
		}

		// Obtain POI title
		final String title = this.poi.getTitle();

		// Obtain POI description
		final String description = this.poi.getDescription();

		// Zero means no color was set. When both yellowColor and nameTextColor are set,
		// nameTextColor wins because it is applied second.
		if (activity.yellowColor != 0) {
			((TextView)rowView.findViewById(R.poilist_item.title)).setTextColor(activity.yellowColor);
		}
		if (activity.nameTextColor != 0) {
			((TextView)rowView.findViewById(R.poilist_item.title)).setTextColor(activity.nameTextColor);
		}
		if (activity.descriptionTextColor != 0) {
			((TextView)rowView.findViewById(R.poilist_item.description)).setTextColor(activity.descriptionTextColor);
		}

		((TextView)rowView.findViewById(R.poilist_item.title)).setText(title);
		((TextView)rowView.findViewById(R.poilist_item.description)).setText(description);

		// Categories longer than 20 characters are cut. For example, a 25-character name becomes
		// its first 20 characters followed by " ...".
		String category = this.poi.getCategory();

		// Trim category
		if (category.length() > 20) {
			category = category.substring(0, 20) + " ...";
		}

		((TextView)rowView.findViewById(R.poilist_item.category)).setText("" + category);

		// Instead of WGS84 locations, use the map's pixel coordinate system
		// to calculate distances
		final double poiDistance;
		// The pixel projection runs only on a cache miss. Because the map is keyed by the POI
		// object, hits depend on ExtraPOI equality.
		if (!activity.poiDistances.containsKey(this.poi)) {

			// Both coordinates are projected at zoom 18. The activity's tileX and tileY must be in
			// the same pixel space for the distance to mean anything.
			final long poiPixelX = MercatorMath.lonToPixelX(this.poi.getCoordinate().getLongitude(), 18);
			final long poiPixelY = MercatorMath.latToPixelY(this.poi.getCoordinate().getLatitude(), 18);

			activity.poiDistances.put(this.poi, MercatorMath.pixelDistance(
					poiPixelX, poiPixelY, activity.tileX, activity.tileY));

			// The stored value is later cast to int for formatting, so 152.7 is shown as 152.
			poiDistance = activity.poiDistances.get(this.poi);
		}
		else {
			poiDistance = activity.poiDistances.get(this.poi);
		}

		((TextView)rowView.findViewById(R.poilist_item.distance)).
			setText(TextFormats.formatDistance((int)poiDistance, activity.distanceUnit));

		// Hide the distance info if it is invalid
		if (this.poi.getCoordinate().getLatitude() == 0 &&
				this.poi.getCoordinate().getLongitude() == 0) {

			// A coordinate of exactly 0,0 counts as no location, so the distance text and its
			// panel are hidden. The distance is still computed and cached for such a POI.
			rowView.findViewById(R.poilist_item.distance).setVisibility(View.GONE);
			rowView.findViewById(R.poilist_item.distance_panel).setVisibility(View.GONE);
		}
		else {
			rowView.findViewById(R.poilist_item.distance).setVisibility(View.VISIBLE);
			rowView.findViewById(R.poilist_item.distance_panel).setVisibility(View.VISIBLE);
		}
		// This setting hides the distance even when the coordinate check above made it visible.
		if ("1".equals(GuideAtHandApplication.getInstance().getSettings().
				settings.get("hideYellowDistanceFooterInPoiList"))) {
			rowView.findViewById(R.poilist_item.distance).setVisibility(View.GONE);
			rowView.findViewById(R.poilist_item.distance_panel).setVisibility(View.GONE);
		}

		return rowView;
	}

	@Override
	public final Object getItem() {
		return this.poi;
	}
}

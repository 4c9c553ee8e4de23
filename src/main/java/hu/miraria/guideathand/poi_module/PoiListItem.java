package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.views.ManagedImageView;

/**
 * One POI row of the category browser: picture, title, description, category and distance from
 * the user; in a category that shows the favourite button, also the POI's favourite toggle.
 * getItem returns the ExtraPOI so the click handler can route it.
 */
public final class PoiListItem implements ItemViewProvider {
	final POICategoryListActivity activity;
	private final ExtraPOI poi;
	private final PoiManager poiManager;
	private final long userTileX;
	private final long userTileY;
	private final String distanceUnit;
	private final boolean showFavoriteButton;

	public PoiListItem(POICategoryListActivity activity, ExtraPOI poi, PoiManager poiManager, long userTileX,
			long userTileY, String distanceUnit, boolean showFavoriteButton) {
		this.activity = activity;
		this.poi = poi;
		this.poiManager = poiManager;
		this.userTileX = userTileX;
		this.userTileY = userTileY;
		this.distanceUnit = distanceUnit;
		this.showFavoriteButton = showFavoriteButton;
	}

	@Override
	public final View getView(View convertView) {
		if (convertView == null) {
			// Only the exact value "1" selects the two-row layout.
			if ("1".equals(GuideAtHandApplication.getInstance().getSettings().settings
					.get("allowForTwoRowsInPoiListVCDescriptions"))) {
				convertView = activity.getLayoutInflater().inflate(R.layout.poilist_item_tworows, null);
			} else {
				convertView = LayoutScaler.inflateScaled(activity, R.layout.poilist_item);
			}
		}
		((ManagedImageView) convertView.findViewById(R.poilist_item.image)).setImage(PoiManager.getPoiBitmap(poi, 114, 124));

		TextView title = (TextView) convertView.findViewById(R.poilist_item.title);
		TextView description = (TextView) convertView.findViewById(R.poilist_item.description);
		// A colour of 0 means unset; the name colour wins over the yellow one.
		if (activity.yellowColor != 0) {
			title.setTextColor(activity.yellowColor);
		}
		if (activity.nameTextColor != 0) {
			title.setTextColor(activity.nameTextColor);
		}
		if (activity.descriptionTextColor != 0) {
			description.setTextColor(activity.descriptionTextColor);
		}
		title.setText(poi.getTitle());
		description.setText(poi.getDescription());
		String category = poi.getCategory();
		if (category.length() > 20) {
			category = category.substring(0, 20) + " ...";
		}
		((TextView) convertView.findViewById(R.poilist_item.category)).setText(category);

		// Distances are zoom-18 pixel distances from the user's tile, worked out once per POI.
		if (!activity.poiDistances.containsKey(poi)) {
			activity.poiDistances.put(poi, MercatorMath.pixelDistance(
					MercatorMath.lonToPixelX(poi.getCoordinate().getLongitude(), 18),
					MercatorMath.latToPixelY(poi.getCoordinate().getLatitude(), 18), userTileX, userTileY));
		}
		((TextView) convertView.findViewById(R.poilist_item.distance)).setText(TextFormats.formatDistance(
				activity.poiDistances.get(poi).intValue(), distanceUnit));

		// A POI at 0,0 has no place, and the setting can hide the distance of every row.
		int distanceVisibility = View.VISIBLE;
		if ((poi.getCoordinate().getLatitude() == 0 && poi.getCoordinate().getLongitude() == 0)
				|| "1".equals(GuideAtHandApplication.getInstance().getSettings().settings.get("hideYellowDistanceFooterInPoiList"))) {
			distanceVisibility = View.GONE;
		}
		convertView.findViewById(R.poilist_item.distance).setVisibility(distanceVisibility);
		convertView.findViewById(R.poilist_item.distance_panel).setVisibility(distanceVisibility);

		ManagedImageView favorite = (ManagedImageView) convertView.findViewById(R.poilist_item.favorite);
		if (showFavoriteButton) {
			MapResourceCache settings = GuideAtHandApplication.getInstance().getSettings();
			favorite.setImage(poiManager.isPoiFavorite(poi) ? settings.favoriteOnIcon : settings.favoriteOffIcon);
			favorite.setOnClickListener(new PoiFavoriteClickListener(activity, poiManager, poi));
			favorite.setVisibility(View.VISIBLE);
		} else {
			favorite.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public final Object getItem() {
		return poi;
	}
}

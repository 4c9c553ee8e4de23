package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.views.ManagedImageView;

/**
 * The favourite toggle of a POI row in the category browser: adds the POI to the favourites or
 * removes it, and shows the new state on the toggle.
 */
final class PoiFavoriteClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;
	private final PoiManager poiManager;
	private final ExtraPOI poi;

	PoiFavoriteClickListener(POICategoryListActivity activity, PoiManager poiManager, ExtraPOI poi) {
		this.activity = activity;
		this.poiManager = poiManager;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		MapResourceCache settings = GuideAtHandApplication.getInstance().getSettings();
		if (poiManager.isPoiFavorite(poi)) {
			poiManager.removePoiFavorite(poi);
			((ManagedImageView) v).setImage(settings.favoriteOffIcon);
		} else {
			poiManager.addPoiFavorite(poi);
			((ManagedImageView) v).setImage(settings.favoriteOnIcon);
		}
		v.invalidate();
	}
}

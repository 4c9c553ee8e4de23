package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.LayoutScaler;

/**
 * Button listener for favorite button.
 */
final class FavoriteClickListener implements View.OnClickListener {

	/** The activity that uses this listener. */
	final POIViewActivity activity;

	/** Database service for POIs. */
	private final PoiManager service;

	/** The POI the button belongs to. */
	private final POI poi;

	/** Language manager. */
	private final LanguageService language;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the button
	 * @param serviceParam the database service for POIs
	 * @param poiParam the POI the button belongs to
	 * @param languageParam the language manager
	 */
	FavoriteClickListener(final POIViewActivity parent, final PoiManager serviceParam, final POI poiParam,
			final LanguageService languageParam) {
		super();
		this.activity = parent;
		this.service = serviceParam;
		this.poi = poiParam;
		this.language = languageParam;
	}

	@Override
	public void onClick(final View v) {
		// The state is read from the service on each click, so the icon always follows the stored
		// favorite.
		if (service.isPoiFavorite(poi)) {
			// The content description changes with the icon, so accessibility services describe
			// the new state.
			service.removePoiFavorite(poi);
			((ImageView) activity.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
			((ImageView) activity.findViewById(R.share_panel.favorite_button))
					.setContentDescription(LayoutScaler.stripSuffix(
							language.translate("Accessibility_ShareIcons_Favorite_currentlyoff")));
		} else {
			// Mirrors the removal branch: store first, then swap icon and description to the "on"
			// texts.
			service.addPoiFavorite(poi);
			((ImageView) activity.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
			((ImageView) activity.findViewById(R.share_panel.favorite_button))
					.setContentDescription(LayoutScaler.stripSuffix(
							language.translate("Accessibility_ShareIcons_Favorite_currentlyon")));
		}
	}
}

/*
 * Toggles a POI's favorite state in PoiManager on each click and swaps the share panel's favorite
 * button icon to match. The state is read from the manager on every click, so the icon follows the
 * stored state rather than a local flag.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class FavoriteToggleListener implements View.OnClickListener {

	final ExtraPOIViewActivity activity;
	private final ExtraPOI poi;
	private final PoiManager favorites;
	
	FavoriteToggleListener(ExtraPOIViewActivity activity, PoiManager favorites, ExtraPOI poi) {
		super();
		this.activity = activity;
		this.favorites = favorites;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		if(favorites.isPoiFavorite(poi)) {
			favorites.removePoiFavorite(poi);
			((ImageView) activity.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
		}
		else {
			favorites.addPoiFavorite(poi);
			((ImageView) activity.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
		}
	}
	
}

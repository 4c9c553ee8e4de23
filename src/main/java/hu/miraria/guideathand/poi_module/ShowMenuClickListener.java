/*
 * Makes the activity's menu panel visible on click; HideMenuClickListener sets the same view back
 * to GONE.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.R;

final class ShowMenuClickListener implements View.OnClickListener {

	final ExtraPOIViewActivity activity;

	ShowMenuClickListener(ExtraPOIViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.findViewById(R.extra_poiview.menu).setVisibility(View.VISIBLE);
	}
	
}

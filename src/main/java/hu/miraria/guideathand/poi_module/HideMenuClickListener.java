/*
 * Hides the activity's menu panel on click, undoing ShowMenuClickListener; GONE also removes the
 * panel from the layout.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.R;

final class HideMenuClickListener implements View.OnClickListener {

	final ExtraPOIViewActivity activity;
	
	HideMenuClickListener(ExtraPOIViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.findViewById(R.extra_poiview.menu).setVisibility(View.GONE);
	}
	
}

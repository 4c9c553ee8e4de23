/*
 * Closes the extra POI view screen when the bound view is clicked, which returns to whatever
 * screen lies below it.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final ExtraPOIViewActivity activity;

	FinishClickListener(ExtraPOIViewActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}

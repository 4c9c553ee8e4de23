package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

/**
 * The POI list's categories button: opens the category switches; the list follows them when it
 * is shown again.
 */
final class CategoriesClickListener implements View.OnClickListener {
	final POIListActivity activity;

	CategoriesClickListener(POIListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, POICategoryActivity.class));
	}
}

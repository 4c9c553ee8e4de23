/*
 * Switches from the category list to the flat POI list, forwarding the current events value
 * (default 0). The category list is finished so it is not left underneath.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

final class OpenPoiListClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	OpenPoiListClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, POIListActivity.class);
		intent.putExtra("events",
				activity.getIntent().getIntExtra("events", 0));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}

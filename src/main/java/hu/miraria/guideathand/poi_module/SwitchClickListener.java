package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

/**
 * The category side of the POI list's switch: reopens the category browser with the switch,
 * keeping the events value, and closes the list.
 */
final class SwitchClickListener implements View.OnClickListener {
	final POIListActivity activity;

	SwitchClickListener(POIListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("switch_enabled", true);
		intent.putExtra("events", activity.getIntent().getIntExtra("events", 0));
		activity.startActivity(intent);
		activity.finish();
	}
}

/*
 * Reopens the category list with favourite events turned off, and finishes the current screen so
 * the new list takes its place.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

final class AllEventsClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	AllEventsClickListener(POICategoryListActivity activity2) {
		activity = activity2;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The current parent category (default 5) and events value (default 0) are carried over,
		// so only the favourites switch changes.
		intent.putExtra("parent_category",
				activity.getIntent().getIntExtra("parent_category", 5));
		intent.putExtra("favourite_events", false);
		intent.putExtra("events",
				activity.getIntent().getIntExtra("events", 0));
		activity.startActivity(intent);
		activity.finish();
	}
}

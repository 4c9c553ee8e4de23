/*
 * Reopens the category list with favourite events turned on. It carries over the current parent
 * category (default 5) and events value (default 0), then finishes the current screen.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

final class FavouriteEventsClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	FavouriteEventsClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("parent_category",
				activity.getIntent().getIntExtra("parent_category", 5));
		intent.putExtra("favourite_events", true);
		intent.putExtra("events",
				activity.getIntent().getIntExtra("events", 0));
		activity.startActivity(intent);
		activity.finish();
	}
}

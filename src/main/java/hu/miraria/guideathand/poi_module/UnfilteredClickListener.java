/*
 * Restarts the category list unfiltered and in switch-enabled mode, forwarding the current events
 * value (default 0) but no parent category. The current screen is finished so the new list
 * replaces it.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

final class UnfilteredClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	UnfilteredClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("unfiltered", true);
		intent.putExtra("switch_enabled", true);
		intent.putExtra("events",
				activity.getIntent().getIntExtra("events", 0));
		activity.startActivity(intent);
		activity.finish();
	}
}

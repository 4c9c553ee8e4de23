/*
 * Restarts the category list in switch-enabled mode, forwarding only the events value (default 0)
 * and no parent category. It then finishes the current screen.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

final class SwitchEnabledClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	SwitchEnabledClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("switch_enabled", true);
		intent.putExtra("events",
				activity.getIntent().getIntExtra("events", 0));
		activity.startActivity(intent);
		activity.finish();
	}
}

/*
 * Restarts the event list in mode 1, the mode requested by the place-order button, and finishes
 * the current list. The activity's grouping flag and parent category are carried over.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

final class OrderByDistanceClickListener implements View.OnClickListener {

	final EventListUiUpdater updater;

	OrderByDistanceClickListener(EventListUiUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(
			final View view) {

		final Intent intent = new Intent(updater.builder.activity,
				EventListActivity.class);
		// CLEAR_TOP together with finish() replaces the current list instead of stacking another
		// one on each tap.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("mode", 1);
		if (!updater.builder.activity.grouped) {
			intent.putExtra("non_grouped", 1);
		}
		// The parent category is included only when it is positive.
		if (updater.builder.activity.parentCategory > 0) {
			intent.putExtra("parent_category", updater.builder.activity.parentCategory);
		}
		
		updater.builder.activity.startActivity(intent);
		updater.builder.activity.finish();
	}
}

/*
 * Restarts the event list in mode 0 and closes the current one, keeping the activity's grouping
 * flag and parent category.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

final class EventListReloadClickListener implements View.OnClickListener {
	
	final EventListActivity activity;
	
	EventListReloadClickListener(EventListActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void onClick(
			final View view) {
				
		final Intent intent = new Intent(activity,
				EventListActivity.class);
		// CLEAR_TOP together with finish() replaces the current list instead of stacking a new one
		// on each reload.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("mode", 0);
		if (!activity.grouped) {
			intent.putExtra("non_grouped", 1);
		}
		// A parent category of zero or less is left out of the intent.
		if (activity.parentCategory > 0) {
			intent.putExtra("parent_category", activity.parentCategory);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}

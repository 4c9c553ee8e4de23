package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

/**
 * Reloads the list in mode 1, keeping the grouping and parent category, and replaces this screen
 * through CLEAR_TOP and finish().
 */
final class OrderByDistanceClickListener implements View.OnClickListener {

	final EventListUiUpdater outer;

	OrderByDistanceClickListener(EventListUiUpdater outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(
			final View view) {

		final Intent intent = new Intent(outer.outer.activity,
				EventListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("mode", 1);
		if (!outer.outer.activity.grouped) {
			intent.putExtra("non_grouped", 1);
		}
		if (outer.outer.activity.parentCategory > 0) {
			intent.putExtra("parent_category", outer.outer.activity.parentCategory);
		}
		
		outer.outer.activity.startActivity(intent);
		outer.outer.activity.finish();
	}
}

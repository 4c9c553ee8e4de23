/*
 * Returns the tapped POI's coordinate to the caller as a "point" extra with RESULT_OK, then closes
 * the list. Each list item must be an ItemViewProvider whose item is an ExtraPOI, such as
 * PoiListItemRenderer.
 */
package hu.miraria.guideathand.poi_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ItemViewProvider;

import java.util.List;

final class PoiPickListener implements AdapterView.OnItemClickListener {

	private final List items;
	final PathFinderPoiList activity;

	PoiPickListener(PathFinderPoiList activity, final List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View item,
			final int position, final long id) {

		final ExtraPOI poi = (ExtraPOI)((ItemViewProvider)this.items.get(position)).getItem();
		final Intent intent = new Intent();
		// Only the coordinate is sent back, not the POI itself.
		intent.putExtra("point", poi.getCoordinate());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}

package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped POI of the flat POI list on the screen that POIViewActivity.openPoi routes
 * it to.
 */
final class PoiItemClickListener implements AdapterView.OnItemClickListener {
	final POIListActivity activity;
	private final PoiListAdapter adapter;

	/**
	 * openPoi fetches what it needs from the PoiManager itself.
	 */
	PoiItemClickListener(POIListActivity activity, PoiListAdapter adapter, PoiManager poiManager) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		POIViewActivity.openPoi(adapter.getItem(position), activity);
	}
}

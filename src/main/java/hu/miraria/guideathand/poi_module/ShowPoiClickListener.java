/*
 * Switches the detail screen to another POI in place: it rebinds the views, scrolls back to the
 * top, and records the POI and its fromPoiList flag in the activity's intent. Writing these extras
 * keeps the intent in step with the POI now on screen.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.ScrollView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

final class ShowPoiClickListener implements View.OnClickListener {

	final ExtraPOIViewActivity activity;
	private final ExtraPOI poi;
	private final boolean fromPoiList;
	
	ShowPoiClickListener(ExtraPOIViewActivity activity, ExtraPOI poi, boolean fromPoiList) {
		super();
		this.activity = activity;
		this.poi = poi;
		this.fromPoiList = fromPoiList;
	}

	@Override
	public final void onClick(View v) {
		activity.bindPoi(poi, true);
		
		ScrollView sc = (ScrollView) activity.findViewById(R.extra_poiview.scroll);
		sc.fullScroll(View.FOCUS_UP);
		
		activity.getIntent().putExtra("poi", poi);
		activity.getIntent().putExtra("from_poi_list", fromPoiList);
	}
	
}

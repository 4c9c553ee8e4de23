/*
 * Opens the POI view for a tapped foretaste row. The row id, which ForetasteAdapter takes from the
 * item's id, is narrowed to int and used to fetch the POI from PoiManager. The intent carries the
 * POI, sets the without_navigation, disable_poidata and foretaste flags, and passes the POI's
 * sound file id as a string under play_voice.
 */
package hu.miraria.guideathand.foretaste_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.POI;

final class ForetasteItemClickListener implements AdapterView.OnItemClickListener {

	final ForetasteActivity activity;
	private final PoiManager poiManager;
	
	ForetasteItemClickListener(ForetasteActivity activity, PoiManager poiManager) {
		this.activity = activity;
		this.poiManager = poiManager;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The POI was registered when ForetasteActivity loaded the foretastes file.
		POI poi = poiManager.getPoi((int)id);
		
		Intent intent = new Intent(activity, POIViewActivity.class);
		intent.putExtra("poi", poi);
		intent.putExtra("without_navigation", true);
		intent.putExtra("disable_poidata", true);
		intent.putExtra("play_voice", Integer.toString(poi.getSoundFileId()));
		intent.putExtra("foretaste", true);
		
		//The POI may have an external html file
		POIViewActivity.openPoiView(activity, intent, poi.getHtmlFile() != null);
	}

}

/*
 * When the dialog's button is clicked, closes the unlock screen. For a nonzero POI id it also
 * reloads the POI data, opens that POI and adds it to the favorites.
 */
package hu.miraria.guideathand;

import android.content.DialogInterface;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Dialog listener of {@link UnlockActivity} which opens the unlocked POI.
 *
 */
final class UnlockPoiDialogListener
implements DialogInterface.OnClickListener {
	final UnlockActivity unlockActivity;
	private final int poiId;


	UnlockPoiDialogListener (UnlockActivity unlockActivity, int poiId) {
		this.unlockActivity = unlockActivity;
		this.poiId = poiId;
	}


	@Override
	public final void onClick (DialogInterface dialog, int which) {
		this.unlockActivity.finish();
		try {
			// Zero is taken as no POI, so in that case only the activity is closed.
			if (this.poiId != 0) {
				PoiManager poiMgr = ((GuideAtHandApplication) this.unlockActivity
						.getApplication()).getService(PoiManager.class);
				// Both loads run before the lookup, so a POI that has just been unlocked can be
				// found by its id.
				poiMgr.loadExtraPois();
				poiMgr.loadPoiFiles();
				ExtraPOI poi = poiMgr.getPoiById(this.poiId);
				POIViewActivity.openPoi(poi, this.unlockActivity);
				// The favorite is added only after openPoi returns without throwing.
				poiMgr.addPoiFavorite((POI) poi);
			}
		} catch (Exception e) {
			// Any failure in loading, lookup or opening is printed and ignored; the activity is
			// already finishing.
			e.printStackTrace();
		}
	}
}

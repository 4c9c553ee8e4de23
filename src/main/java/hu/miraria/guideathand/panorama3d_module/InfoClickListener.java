package hu.miraria.guideathand.panorama3d_module;

import android.view.View;

/**
 * OnClick listener a panorama 3D POI reszletezo oldalanak (info) megnyitasahoz.
 */
final class InfoClickListener implements View.OnClickListener {
    final Panorama3dActivity activity;

	InfoClickListener(Panorama3dActivity activity) {
		this.activity = activity;
	}

	/**
	 * Megnyitja a panorama 3D POI reszletezo oldalat.
	 * 
	 * @param v view
	 */
    public final void onClick(View v) {
        // Opens the detail page of the activity's current poi.
        // DETACHED until POIViewActivity, which it opens, is in the build (issue 5):
        // POIViewActivity.openPoi(activity.poi, activity);
    }
}

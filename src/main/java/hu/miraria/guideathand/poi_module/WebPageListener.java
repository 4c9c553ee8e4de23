package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.ContentOpener;

/**
 * Button listener for opening web page.
 */
final class WebPageListener implements View.OnClickListener {

	/** The activity that uses this listener. */
	final POIViewActivity activity;

	/** The POI the button belongs to. */
	private final POI poi;

	/** The address of the web page. */
	private final String url;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the button
	 * @param poiParam the POI the button belongs to
	 * @param urlParam the address of the web page
	 */
	WebPageListener(final POIViewActivity parent, final POI poiParam, final String urlParam) {
		super();
		this.activity = parent;
		this.poi = poiParam;
		this.url = urlParam;
	}

	@Override
	public void onClick(final View v) {
		try {
			// The counter is increased first, so it counts even when opening the page fails.
			GuideAtHandApplication.getInstance().getService(PoiManager.class).incrementOpenWeb(poi.getId());
			ContentOpener.openUrl(activity, url, false);
		} catch (Exception e) {
			activity.logger.error("Cannot open web page!", e);
		}
	}
}

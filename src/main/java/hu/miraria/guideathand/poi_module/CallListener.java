package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Button listener for phone call.
 */
final class CallListener implements View.OnClickListener {

	/** The activity that uses this listener. */
	final POIViewActivity activity;

	/** The POI the button belongs to. */
	private final POI poi;

	/** Phone number of the target. */
	private final String phoneNumber;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the button
	 * @param poiParam the POI the button belongs to
	 * @param number the phone number of the target
	 */
	CallListener(final POIViewActivity parent, final POI poiParam, final String number) {
		super();
		this.activity = parent;
		this.poi = poiParam;
		this.phoneNumber = number;
	}

	@Override
	public void onClick(final View v) {
		try {
			// The counter is increased before dialling, so it still counts when the call cannot
			// start.
			GuideAtHandApplication.getInstance().getService(PoiManager.class).incrementOpenPhone(poi.getId());
			String phoneNumberClean = "";
			// Keeps only '+' and digits, so "+1 (555) 010-2000" becomes "+15550102000". An empty
			// or all-symbol number yields a bare "tel:".
			for (int i = 0; i < phoneNumber.length(); i++) {
				if ("+0123456789".indexOf(phoneNumber.charAt(i)) != -1) {
					phoneNumberClean += phoneNumber.charAt(i);
				}
			}
			final String uri = "tel:" + phoneNumberClean;
			final Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse(uri));
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.logger.error("Cannot call number!", e);
		}
	}
}

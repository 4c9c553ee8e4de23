package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Button listener for push email.
 */
final class EmailListener implements View.OnClickListener {

	/** The activity that uses this listener. */
	final POIViewActivity activity;

	/** The POI the button belongs to. */
	private final POI poi;

	/** Email addres of the target. */
	private final String email;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the button
	 * @param poiParam the POI the button belongs to
	 * @param emailParam the email addres of the target
	 */
	EmailListener(final POIViewActivity parent, final POI poiParam, final String emailParam) {
		super();
		this.activity = parent;
		this.poi = poiParam;
		this.email = emailParam;
	}

	@Override
	public void onClick(final View v) {
		try {
			// The counter is increased before the send intent, so it counts even when no mail app
			// picks it up.
			GuideAtHandApplication.getInstance().getService(PoiManager.class).incrementOpenEmail(poi.getId());
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			// EXTRA_EMAIL takes a String array, even for a single recipient.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.logger.error("Cannot send email!", e);
		}
	}
}

/*
 * Click handler that dials a stored phone number directly, using the ExtraPOIViewActivity both to
 * start the call and to log a failure.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallNumberClickListener implements View.OnClickListener {

	final ExtraPOIViewActivity activity;

	private final String phoneNumber;
	
	CallNumberClickListener(ExtraPOIViewActivity activity, String phoneNumber) {
		super();
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onClick(View v) {
		// An exception from starting the call, such as no app to handle it or a denied permission,
		// is logged instead of escaping the click.
		try {
			String uri = "tel:" + phoneNumber;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse(uri));
			activity.startActivity(callIntent);
		}
		catch(Exception e) {
			activity.logger.error("Cannot call number!", e);
		}
	}
	
}

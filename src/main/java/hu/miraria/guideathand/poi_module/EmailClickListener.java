package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

/**
 * The e-mail line of the compact POI page: opens a new message to the POI's address.
 */
final class EmailClickListener implements View.OnClickListener {
	final ExtraPOIViewActivity activity;
	private final String email;

	EmailClickListener(ExtraPOIViewActivity activity, String email) {
		this.activity = activity;
		this.email = email;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
		activity.startActivity(Intent.createChooser(intent, email));
	}
}

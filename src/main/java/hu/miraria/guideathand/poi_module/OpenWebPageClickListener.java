/*
 * Opens a stored URL in the app's own BrowserActivity, passing it under the "url" extra.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.BrowserActivity;

final class OpenWebPageClickListener implements View.OnClickListener {

	final ExtraPOIViewActivity activity;
	private final String url;
	
	OpenWebPageClickListener(ExtraPOIViewActivity activity, String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		Intent i;
		// Any failure while starting the activity is logged instead of escaping the click handler.
		try {
			i = new Intent(activity, BrowserActivity.class);
			i.putExtra("url", url);
			activity.startActivity(i);
		}
		catch(Exception e) {
			activity.logger.error("Cannot open web page!", e);
		}
	}
	
}

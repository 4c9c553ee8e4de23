package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.BrowserActivity;

/**
 * Class to open an URL from action.
 */
final class OpenUrlListener implements View.OnClickListener {

	/** The activity that owns the action. */
	final POIViewActivity activity;

	/** The URL to open. */
	private final String url;

	/**
	 * Constructor.
	 * 
	 * @param parent the owner activity
	 * @param url the URL
	 */
	OpenUrlListener(final POIViewActivity parent, final String url) {
		super();
		this.activity = parent;
		this.url = url;
	}

	@Override
	public void onClick(final View v) {
		// Opens the address in the app's own BrowserActivity. The URL is passed unchanged as the
		// "url" extra.
		final Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}

package hu.miraria.guideathand.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.BrowserActivity;
import hu.miraria.guideathand.track_module.model.Track;

/**
 * Opens the track's URL in BrowserActivity through the "url" extra. The URL is read at click time.
 */
final class BrowserLinkClickListener implements View.OnClickListener {
	/** Parent activity. */
	final GAHMapActivity activity;
	/** This click listener's Track. */
	private final Track link;
	
	/**
	 * Simple constructor.
	 * @param activity Parent activity.
	 * @param link Track to use as source.
	 */
	BrowserLinkClickListener(
			final GAHMapActivity activity,
			final Track link) {
		this.activity = activity;
		this.link = link;
	}
	
	@Override
	public final void onClick(final View v) {
		final Intent browserIntent =
			new Intent(activity, BrowserActivity.class);
		browserIntent.putExtra("url", link.getUrl());
		activity.startActivity(browserIntent);
	}	
}

package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.BrowserActivity;

/**
 * Listener for opening write new review page.
 */
final class ReviewClickListener implements View.OnClickListener {

	/** The parent object. */
	final RatingUiRunnable parent;

	/** The URL to open. */
	private final String url;

	/**
	 * Constructor.
	 * 
	 * @param p the parent object
	 * @param urlP the URL to open
	 */
	ReviewClickListener(final RatingUiRunnable p, final String urlP) {
		super();
		this.parent = p;
		this.url = urlP;
	}


	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(parent.parent.activity, BrowserActivity.class);
		intent.putExtra("url", url);
		// This is the same "guideathand" value as the scheme parameter in the review URL.
		intent.putExtra("schema", "guideathand");
		// Started for a result with request code 1, so the activity receives the browser's result
		// under that code.
		parent.parent.activity.startActivityForResult(intent, 1);
	}
}

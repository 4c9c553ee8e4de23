package hu.miraria.guideathand.poi_module;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Runnable to update POI user rating on the UI.
 * The parent must be the RatingLoadRunnable class as this class
 * uses the activity instance of the parent.
 */
final class RatingUiRunnable implements Runnable {

	/**
	 * Gives access to the activity through parent.activity.
	 */
	final RatingLoadRunnable parent;

	/** The language service to retrieve system language. */
	private final LanguageService language;

	/** The rating of the POI, negative if it could not be loaded. */
	private final int rating;

	/** The number of reviews. */
	private final int reviewCount;

	/** The base application instance. */
	private final GuideAtHandApplication application;

	/** The POI which has the rating. */
	private final POI poi;

	/** The POI manager to retrieve POI data. */
	private final PoiManager service;

	/**
	 * Constructor.
	 * 
	 * @param p the parent object
	 * @param languageP the language service to retrieve system language
	 * @param ratingP the rating of the POI
	 * @param reviewsP the number of reviews
	 * @param app the base application instance
	 * @param poiP the POI which has the rating
	 * @param poiServiceP the POI manager to retrieve POI data
	 */
	RatingUiRunnable(final RatingLoadRunnable p, final LanguageService languageP, final int ratingP,
			final int reviewsP, final GuideAtHandApplication app, final POI poiP, final PoiManager poiServiceP) {
		super();
		this.parent = p;
		this.language = languageP;
		this.rating = ratingP;
		this.reviewCount = reviewsP;
		this.application = app;
		this.poi = poiP;
		this.service = poiServiceP;
	}

	@Override
	public void run() {
		// The "needs internet connection" text is set first. It stays visible unless the stars
		// below replace it.
		try {
			((TextView) parent.activity.findViewById(R.poiview.rate_text)).setText(language
					.translate("RatingNeedsInternetConnection"));
			((TextView) parent.activity.findViewById(R.share_panel.share_title)).setText(language.translate("ShareIt"));
			// Stars appear only for a loaded rating (0 or more) and never in landscape. Otherwise
			// only the texts above change.
			if (rating >= 0 && parent.activity.getResources().getConfiguration().orientation
					!= Configuration.ORIENTATION_LANDSCAPE) {
				parent.activity.findViewById(R.poiview.rate_text).setVisibility(View.GONE);
				parent.activity.findViewById(R.poiview.rate_stars).setVisibility(View.VISIBLE);
				parent.activity.findViewById(R.poiview.rate_next).setVisibility(View.VISIBLE);
				// Star n is full when rating > n - 1. A rating of 3 fills stars 1 to 3 and leaves
				// 4 and 5 empty; values above 5 fill all five.
				if (rating > 0) {
					((ImageView) parent.activity.findViewById(R.poiview.star1)).setImageResource(R.drawable.fullstar);
				} else {
					((ImageView) parent.activity.findViewById(R.poiview.star1)).setImageResource(R.drawable.star);
				}
				if (rating > 1) {
					((ImageView) parent.activity.findViewById(R.poiview.star2)).setImageResource(R.drawable.fullstar);
				} else {
					((ImageView) parent.activity.findViewById(R.poiview.star2)).setImageResource(R.drawable.star);
				}
				if (rating > 2) {
					((ImageView) parent.activity.findViewById(R.poiview.star3)).setImageResource(R.drawable.fullstar);
				} else {
					((ImageView) parent.activity.findViewById(R.poiview.star3)).setImageResource(R.drawable.star);
				}
				if (rating > 3) {
					((ImageView) parent.activity.findViewById(R.poiview.star4)).setImageResource(R.drawable.fullstar);
				} else {
					((ImageView) parent.activity.findViewById(R.poiview.star4)).setImageResource(R.drawable.star);
				}
				if (rating > 4) {
					((ImageView) parent.activity.findViewById(R.poiview.star5)).setImageResource(R.drawable.fullstar);
				} else {
					((ImageView) parent.activity.findViewById(R.poiview.star5)).setImageResource(R.drawable.star);
				}
				((TextView) parent.activity.findViewById(R.poiview.rate_num)).setText("(" + reviewCount + ")");
				// rowid comes from the POI's review database id. The scheme value matches the
				// "schema" extra that ReviewClickListener passes.
				final String url = String.format(
						"http://reviews.example/write_review.html?id=%d&lang=%s&rowid=%d&scheme=%s",
						poi.getId(), language.getLanguage(), service.getReviewDbId(poi.getId()), "guideathand");
				// The review link is attached only when the stars are shown.
				parent.activity.findViewById(R.poiview.rate).setOnClickListener(new ReviewClickListener(this, url));
			}
		} catch (Exception e) {
			// Any error is logged and leaves the views updated only up to the failing step.
			Log.e(this.getClass().getName(), "error in rate ui", e);
		}
	}
}

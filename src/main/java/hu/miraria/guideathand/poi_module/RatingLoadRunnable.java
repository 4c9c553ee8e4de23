package hu.miraria.guideathand.poi_module;

import android.util.Log;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.model.POI;

import java.util.HashMap;
import java.util.Map;

/**
 * Runnable to load user rating and statistics and store them for later use.
 */
final class RatingLoadRunnable implements Runnable {

	/** The parent activity. */
	final POIViewActivity activity;

	/** The POI which has the rating. */
	private final POI poi;

	/** The language service to retrieve system language. */
	private final LanguageService language;

	/** The POI manager to retrieve POI data. */
	private final PoiManager service;

	/** The base application instance. */
	private final GuideAtHandApplication application;

	/**
	 * Constructor.
	 * 
	 * @param parent the parent activity
	 * @param poiParam the POI which has the rating
	 * @param languageParam the language service to retrieve system language
	 * @param serviceParam the POI manager to retrieve POI data
	 * @param applicationP the base application instance
	 */
	RatingLoadRunnable(final POIViewActivity parent, final POI poiParam, final LanguageService languageParam,
			final PoiManager serviceParam, final GuideAtHandApplication applicationP) {
		super();
		this.activity = parent;
		this.poi = poiParam;
		this.language = languageParam;
		this.service = serviceParam;
		this.application = applicationP;
	}

	/**
	 * The view is touched only through runOnUiThread, so all UI work goes to RatingUiRunnable.
	 */
	@Override
	public void run() {
		try {
			// Both values stay -1 when the download or parsing fails. RatingUiRunnable treats a
			// negative rating as not loaded.
			int rate = -1;
			int reviewCount = -1;
			final Map<String, String> params = new HashMap<String, String>();
			params.put("id", Integer.toString(poi.getId()));
			params.put("lang", language.getLanguage());
			// The collected statistics travel with the rating request.
			params.put("stat", service.exportStatisticsJson());
			Log.i("stat", params.get("stat"));
			try {
				final DownloadService downloader = application.getService(DownloadService.class);
				final String res = downloader.fetchString("http://reviews.example/get_poi_review", params);
				Log.i("res", res);
				// The reply is read as "rate,count": "4,17" gives rate 4 and reviewCount 17. If only the
				// count fails to parse, rate is already set.
				final String[] arr = res.split(",");
				rate = Integer.valueOf(arr[0]);
				reviewCount = Integer.valueOf(arr[1]);
				// Statistics are cleared only after both numbers parsed, so a failed request keeps
				// them for the next attempt.
				service.clearStatistics();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is posted even after a failure, so the UI still gets its texts set.
			activity.runOnUiThread(new RatingUiRunnable(this, language, rate, reviewCount, application, poi, service));
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error in rate", e);
		}
	}
}

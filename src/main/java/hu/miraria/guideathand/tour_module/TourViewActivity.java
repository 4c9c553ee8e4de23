/*
 * Shows one tour passed in the starting intent under "tour" and offers the actions that fit its
 * state. Setup picks a portrait layout or a fullscreen landscape layout, and in portrait it
 * prepares the share texts. Each resume fills the views again and chooses one of three menus:
 * download when no content file exists, start and navigate when content exists and the tour is
 * licensed, and buy when content exists without a license. downloadTour is the shared entry for
 * the download actions and can name the purchase screen as the download's target. In landscape,
 * only the picture gallery is shown.
 */
package hu.miraria.guideathand.tour_module;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import hu.miraria.guideathand.BuyActivity;
import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.download_module.UpdateList;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.map_module.offline.MapService;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.FacebookShare;
import hu.miraria.guideathand.utils.LicenseChecker;
import hu.miraria.guideathand.utils.PictureGallery;
import hu.miraria.guideathand.utils.TextFormats;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TourViewActivity extends GAHActivity {

	/**
	 * Gallery helper reused across resumes, through which both the portrait and the landscape
	 * picture adapters are shown.
	 */
	private PictureGallery galleryLoader = new PictureGallery();

	// Starts the walk download, optionally followed by the purchase screen.
	static void downloadTour(TourViewActivity activity, boolean andBuy)
	{
		GuideAtHandApplication application = (GuideAtHandApplication) activity.getApplication();
		LanguageService langService = application.getService(LanguageService.class);
		DownloadService downloadService = application.getService(DownloadService.class);

		// When offline, only an alert is shown and nothing else changes.
		if (!downloadService.isOnline()) {
			new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(langService.translate("WalkRequiresInternet"))
				.setNeutralButton(langService.translate("Close"), null)
				.show();
		} else {
			// PoiManager is reset before the new download starts.
			application.getService(PoiManager.class).reset();
			// Read from the activity's own intent, so the activity must have been started with a
			// tour.
			Tour tour = (Tour) activity.getIntent().getExtras().get("tour");

			// The statistics request is best effort: any failure is printed and the download still
			// starts.
			try {
				HashMap<String, String> statParams = new HashMap<String, String>();
				statParams.put("type", "tour");
				statParams.put("language", langService.getLanguage());
				statParams.put("tourId", tour.getId());
				downloadService.fetchString("http://citywalks.example/statistics", statParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Parameters that identify the walk content to download, in the current language.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("event", "walk");
			params.put("lang", langService.getLanguage());
			params.put("walk_id", tour.getId());

			HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
			// With andBuy, BuyActivity is passed as the target class and also receives the tour
			// id; otherwise this activity is the target and only the tour is passed.
			if (andBuy) {
				extras.put("tour", tour);
				extras.put("tourId", tour.getId());
				// When startDownload returns false, an alert is shown and the method returns
				// before any map is registered.
				if (!DownloadActivity.startDownload(activity, BuyActivity.class, params, extras, false, 0, true)) {
					new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Nem lehet tartalmat let\u00f6lteni!")
						.setPositiveButton("OK", null)
						.show();
					return;
				}
			} else {
				extras.put("tour", tour);
				if (!DownloadActivity.startDownload(activity, TourViewActivity.class, params, extras, false, 0, true)) {
					new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Nem lehet tartalmat let\u00f6lteni!")
						.setPositiveButton("OK", null)
						.show();
					return;
				}
			}

			// Reached only after startDownload returned true, and then each map the tour uses is
			// added to the map service.
			MapService mapService = application.getService(MapService.class);
			for (String map : tour.getMaps()) {
				mapService.addMap(map);
			}
		}
	}

	@Override
	public final void onSetup() 
	{
		// Landscape uses a fullscreen layout without share buttons, and the tour is not read
		// there.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
			
			setContentView(R.layout.tourview_landscape);
		} else 
		{
			setContentView(R.layout.tourview);
			FacebookShare.setupShareButtons(this);
			
			// Portrait needs the tour from the intent to build the share texts.
			Bundle bundle = this.getIntent().getExtras();
			Tour tour = (Tour) bundle.get("tour");
		
			LanguageService langService = ((GuideAtHandApplication)getApplication()).getService(LanguageService.class);

			// Each share target gets the tour title and a walk link built from the current
			// language and the tour id.
			FacebookShare.setFacebookShare(
				this,
				langService.translate("FacebookShare"),
				tour.getTitle() + " - CITYWALKS",
				"http://citywalks.example/" + langService.getLanguage() + "/walk/" + tour.getId(),
				null
			);
			
			FacebookShare.setTwitterShare(
				this,
				tour.getTitle() + " http://citywalks.example/" + langService.getLanguage() + "/walk/" + tour.getId()
			);
			// The e-mail body cuts the short description to 150 characters with an ellipsis, then
			// adds the translated share line and the link.
			FacebookShare.setEmailShare(
				this,
				tour.getTitle(), 
				TextFormats.truncateWithEllipsis(tour.getShortDescription(), 150) + "\n\n" 
					+ langService.translate("FacebookShare") 
					+ "\nhttp://citywalks.example/" + langService.getLanguage() + "/walk/" + tour.getId(),
				null
			);
		}
	}
	
	/**
	 * Runs on every resume, so the menus and listeners are rebuilt from the current file and
	 * license state, and a tour downloaded or licensed in the meantime shows the matching menu.
	 */
	@Override
	protected final void onResumeContent() 
	{
		GuideAtHandApplication application = (GuideAtHandApplication)getApplication();

		LocationProvider locationProvider = application.getService(LocationProvider.class);
		LanguageService langService = application.getService(LanguageService.class);
		PreferenceService preferenceService = application.getService(PreferenceService.class);
		LicenseChecker checker = application.getService(LicenseChecker.class);
		Bundle bundle = this.getIntent().getExtras();
		Tour tour = (Tour) bundle.get("tour");
		

		// Portrait fills the detail views and menus; landscape only shows the gallery in the final
		// else branch.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

			TextView title = (TextView) findViewById(R.tourview.title);
			title.setText(tour.getTitle().toUpperCase());
			TextView content = (TextView) findViewById(R.tourview.content);
			
			content.setText(tour.getLongDescription());
			
			galleryLoader.show(this, new PortraitPictureAdapter(this, tour.getPictures(), this.imageLoader));

			// Looks for the language-specific content path first, then the default file: tour 7 in
			// "en" falls back to walksDir/7/tour_7_default_en.gh.
			File file = new File(langService.getContentPath("tour_" + tour.getId()));
			if (!file.exists()) {
				file = new File(MapResourceCache.walksDir + "/" + tour.getId() + "/tour_" + tour.getId() + "_default_" + langService.getLanguage() + ".gh");
			}
			
			if (file.exists()) {
				// Content is present and licensed: only the basic menu is shown, with start and
				// navigate on both each picture and its label.
				if (checker.isLicensed(tour.getId())) {

					int contentPackage = tour.getContentPackage();

					GuideAtHandApplication app = (GuideAtHandApplication) this.getApplication();
					LanguageService langs = app.getService(LanguageService.class);
					Tour tourdata = (Tour) this.getIntent().getExtras().get("tour");
					LocationProvider locProv = app.getService(LocationProvider.class);

					View downloadMenu = findViewById(R.tourview.download_menu);
					downloadMenu.setVisibility(View.GONE);

					View basicMenu = findViewById(R.tourview.basic_menu);
					basicMenu.setVisibility(View.VISIBLE);

					View buy = findViewById(R.tourview.buy_menu);
					buy.setVisibility(View.GONE);

					// start button			
					View startPic = findViewById(R.tourview.start);
					startPic.setOnClickListener(new StartTourClickListener(this, tourdata));

					TextView start = (TextView) findViewById(R.tourview.start_text);
					start.setOnClickListener(new StartTourTextClickListener(this, tourdata));

					// navigate button
					View navigatePic = findViewById(R.tourview.navigate);
					navigatePic.setOnClickListener(new NavigateTourClickListener(this, locProv, tourdata));

					TextView nav = (TextView) findViewById(R.tourview.navigate_text);
					nav.setOnClickListener(new NavigateTourTextClickListener(this, locProv, tourdata));
										
					TextView startText = (TextView) findViewById(R.tourview.start_text);
					startText.setText(langs.translate("Start"));

					TextView navText = (TextView) findViewById(R.tourview.navigate_text);
					navText.setText(langs.translate("Navigate"));
	
					// Package 1 turns start into a QR reader and package 2 into a sights list,
					// each replacing the start listeners set above on both the picture and the
					// label; any other value keeps the plain start.
					if (contentPackage == 1) {						
						startText.setText(langs.translate("ReadQRCode"));
						startPic.setBackgroundResource(R.drawable.qr);
						start.setOnClickListener(new ReadQrClickListener(this));
						startPic.setOnClickListener(new ReadQrButtonClickListener(this));
					}

					if (contentPackage == 2) {
						startText.setText(langs.translate("Sights"));
						startPic.setBackgroundResource(R.drawable.tourdata_button_poilist);
						start.setOnClickListener(new SightsTextClickListener(this, tourdata));					
						startPic.setOnClickListener(new SightsClickListener(this, tourdata));
					}

				} else {

					// Content is present but not licensed: only the buy menu is shown, with
					// preview and buy on both the pictures and their labels.
					GuideAtHandApplication app = (GuideAtHandApplication) this.getApplication();
					LanguageService langs = app.getService(LanguageService.class);
					Tour tourdata = (Tour) this.getIntent().getExtras().get("tour");

					View downloadMenu = findViewById(R.tourview.download_menu);
					downloadMenu.setVisibility(View.GONE);

					View basicMenu = findViewById(R.tourview.basic_menu);
					basicMenu.setVisibility(View.GONE);

					View buyMenu = findViewById(R.tourview.buy_menu);
					buyMenu.setVisibility(View.VISIBLE);
					
					TextView buy = (TextView) findViewById(R.tourview.buy_text);
					buy.setText(langs.translate("Buy"));

					TextView preview = (TextView) findViewById(R.tourview.preview_text);
					preview.setText(langs.translate("Preview"));
					
					View previewPic = findViewById(R.tourview.preview);				
					previewPic.setOnClickListener(new PreviewMapClickListener(this, tourdata));
					
					preview.setOnClickListener(new PreviewMapTextClickListener(this, tourdata));
					
					View buyPic = findViewById(R.tourview.buy);				
					buyPic.setOnClickListener(new BuyTourClickListener(this, tourdata));
					
					buy.setOnClickListener(new BuyTourTextClickListener(this, tourdata));
				}
				
				// The delete button appears whenever the content file exists, whether or not the
				// tour is licensed.
				View deleteButton = findViewById(R.header.delete_button);
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(new DeleteTourClickListener(this, langService, tour, preferenceService));
				
			} else {

				// No content file exists yet, so the download menu is shown; the "free" extra
				// defaults to false when absent.
				boolean isLicensed = checker.isLicensed(tour.getId());
				boolean free = this.getIntent().getBooleanExtra("free", false);

				GuideAtHandApplication app = (GuideAtHandApplication) this.getApplication();
				LanguageService langs = app.getService(LanguageService.class);
				
				View downloadMenu = findViewById(R.tourview.download_menu);
				downloadMenu.setVisibility(View.VISIBLE);

				View basicMenu = findViewById(R.tourview.basic_menu);
				basicMenu.setVisibility(View.GONE);

				View buy = findViewById(R.tourview.buy_menu);
				buy.setVisibility(View.GONE);

				View download = findViewById(R.tourview.download);
				download.setOnClickListener(new DownloadTourClickListener(this, free));

				TextView downloadText = (TextView) findViewById(R.tourview.download_text);
				downloadText.setOnClickListener(new DownloadTourTextClickListener(this, free));

				View downloadAndBuy = findViewById(R.tourview.download_and_buy);
				downloadAndBuy.setOnClickListener(new DownloadAndBuyClickListener(this));

				TextView downloadAndBuyText = (TextView) findViewById(R.tourview.download_and_buy_text);
				downloadAndBuyText.setOnClickListener(new DownloadAndBuyTextClickListener(this));

				TextView downloadLabel = (TextView) findViewById(R.tourview.download_text);
				downloadLabel.setText(langs.translate("Download"));

				TextView downloadAndBuyLabel = (TextView) findViewById(R.tourview.download_and_buy_text);
				downloadAndBuyLabel.setText(langs.translate("DownloadAndBuy"));
				
				// Download-and-buy is hidden when the tour is already licensed or marked free,
				// leaving only the plain download.
				if (isLicensed || free) {
					findViewById(R.tourview.download_and_buy).setVisibility(View.GONE);
					findViewById(R.tourview.download_and_buy_text).setVisibility(View.GONE);
				}
			}

			
			ActivityUtils.initHeader(this);
			
			TextView avgTime = (TextView) findViewById(R.tourview.avgTime);
			avgTime.setText(tour.getAvgTime());
			
			TextView length = (TextView) findViewById(R.tourview.length);
			length.setText(tour.getLength());
					
			// Both points are projected to Mercator pixel coordinates at zoom 18 and the pixel
			// distance between them is taken; the result is truncated to int before it is
			// formatted with the stored distance unit.
			double dest = MercatorMath.pixelDistance( 
					MercatorMath.lonToPixelX(tour.getLongitude(), 18),
					MercatorMath.latToPixelY(tour.getLatitude(), 18),
					MercatorMath.lonToPixelX(locationProvider.getLocation().getLongitude(), 18),
					MercatorMath.latToPixelY(locationProvider.getLocation().getLatitude(), 18)
			);
			TextView distance = (TextView) findViewById(R.tourview.distance);
			distance.setText(TextFormats.formatDistance((int) dest, (String) preferenceService.get("distance_unit")));

			DownloadService downloadService = application.getService(DownloadService.class);
			// Updates are checked only when online and when the content file exists; a failed
			// fetch is logged, and the default-constructed list then decides whether to ask.
			if (downloadService.isOnline() && file.exists()) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("event", "walk");
				params.put("lang", langService.getLanguage());
				params.put("walk_id", tour.getId());

				UpdateList updates = new UpdateList();		

				try {
					updates = downloadService.fetchUpdateList(params);
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Cannot check walk updates!", e);
				}

				// Any update line triggers a yes/no question, and the yes answer is handled by the
				// update confirm listener.
				if (updates.lines.length > 0) {

					new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(langService.translate("WalkUpdateQuestion"))
						.setNegativeButton(langService.translate("MapAlertNo"), null)
						.setPositiveButton(langService.translate("MapAlertYes"), new WalkUpdateConfirmListener(this))
						.show();
				}
			}
		} else {
			// Landscape shows only the gallery, through the landscape picture adapter.
			galleryLoader.show(this, new LandscapePictureAdapter(this, tour.getPictures(), this.imageLoader));
		}
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public final void onDone() 
	{
		super.onDone();
		// The next tour's gallery starts at its first picture.
		PictureGallery.reset();
	}
}

/*
 * Shows a single venue passed as the Serializable "item" extra, together with its photos. In
 * portrait it sets up the header, translated button labels, the venue name and click listeners for
 * adding a tip, checking in and showing a map. In landscape it goes fullscreen with the landscape
 * POI layout and wires none of those controls. PhotoLoader fetches photos on a background thread
 * in either orientation unless a screen reader is active. Each resume reloads the access token
 * and, in portrait only, starts TipsLoadTask.
 */
package hu.miraria.guideathand.foursquare;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.PictureGallery;

public class FoursquareTipsActivity extends GAHActivity {

	/**
	 * Set in onSetup from the intent; PhotoLoader reads its id to build the photos request.
	 */
	FoursquareItem item;
	
	/**
	 * Refreshed from FoursquareAuth on every resume, before TipsLoadTask starts.
	 */
	String accessToken;
	
	/**
	 * Bound to the thread that creates the activity; PhotoLoader posts PhotoListUpdater through
	 * it, so the gallery is updated on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * gallery shows the loaded photos once PhotoListUpdater runs.
	 */
	PictureGallery gallery = new PictureGallery();
	
	@Override
	protected final void onSetup() {
        item = (FoursquareItem)getIntent().getSerializableExtra("item");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	setContentView(R.layout.poiview_landscape);
        } else {
        	setContentView(R.layout.foursquare_tips);
			((ImageView)findViewById(R.header.logo)).setBackgroundResource(R.drawable.fsq_title);
			ActivityUtils.initHeader(this);
			GuideAtHandApplication app = GuideAtHandApplication.getInstance();
			LanguageService languageService = app.getService(LanguageService.class);
			((TextView)findViewById(R.foursquare_tips.checkin)).setText(languageService.translate("foursquare_checkinshout_buttontitle"));
			((TextView)findViewById(R.foursquare_tips.add_tip)).setText(languageService.translate("foursquare_entertip_buttontitle"));
			((TextView)findViewById(R.foursquare_tips.title)).setText(item.name);
			FoursquareAuth auth = GuideAtHandApplication.getInstance().getService(FoursquareAuth.class);
	        findViewById(R.foursquare_tips.add_tip).setOnClickListener(new TipsAddClickListener(this, auth));
	        findViewById(R.foursquare_tips.checkin).setOnClickListener(new TipsCheckinClickListener(this, auth));
			findViewById(R.foursquare_tips.map).setOnClickListener(new TipsMapClickListener(this));
        }
        // Photos load in either orientation, but not while a screen reader is active.
        if (!GuideAtHandApplication.getInstance().isScreenReaderActive()) {
        	new Thread(new PhotoLoader(this)).start();
        }
	}

	@Override
	protected final void onResumeContent() {
		FoursquareAuth auth = GuideAtHandApplication.getInstance().getService(FoursquareAuth.class);
		accessToken = auth.getAccessToken();
        // Tips load only in portrait, where the tips layout is in use.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
        	new Thread(new TipsLoadTask(this)).start();
        }
	}
}

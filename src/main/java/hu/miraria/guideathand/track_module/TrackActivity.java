/*
 * Screen for one recorded track, whose id comes from the intent extra "track_id". onSetup fills in
 * the translated labels, attaches a MomentsAdapter for the track's moments and wires the upload,
 * modify, save-title and show-track buttons to listeners that receive the track or its id.
 * onResumeContent rebuilds the moments adapter and chooses between the share panel and the
 * inactive share panel, based on whether the track has a URL. The services are looked up from the
 * application by class on each call.
 */
package hu.miraria.guideathand.track_module;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.moments_module.MomentStore;
import hu.miraria.guideathand.moments_module.MomentsAdapter;
import hu.miraria.guideathand.track_module.model.Track;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.FacebookShare;

public class TrackActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.track);

		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		final MomentStore momentStore = app.getService(MomentStore.class);
		final MomentService momentService = app.getService(MomentService.class);
		final LanguageService languageService = app.getService(LanguageService.class);

		ActivityUtils.initHeader(this);

		// megjelenites
		((TextView)findViewById(R.track.upload_to_share)).setText(languageService.translate("UploadToShare"));
		
		Bundle extras = getIntent().getExtras();
		// Expects the intent to carry extras. Bundle.getInt returns 0 when "track_id" is absent.
		int trackId = extras.getInt("track_id");

		ListView list = (ListView) findViewById(R.track.moments_list);
		list.setAdapter(new MomentsAdapter(momentStore, trackId, false, imageLoader, this));

		findViewById(R.track.upload).setOnClickListener(new UploadClickListener(this, app, languageService, trackId));

		// cim megjelenitese
		Track track = momentService.getTrack(trackId);
		TextView title = (TextView) findViewById(R.track.title_fix);
		title.setText(track.getTitle());

		// modositas gomb figyelo
		View mod_button = findViewById(R.track.modify);
		// The modify and save-title listeners receive the same Track instance that supplied the
		// title above.
		mod_button.setOnClickListener(new ModifyClickListener(this, track));

		// ment gomb figyelo
		View save_button = findViewById(R.track.save_title);
		save_button.setOnClickListener(new SaveTitleClickListener(this, track, momentService, trackId));

		// terkep nezet gomb figyelo
		View show_button = findViewById(R.track.show_track);
		show_button.setOnClickListener(new ShowTrackClickListener(this, trackId));

		((TextView)findViewById(R.track.upload_text)).setText(languageService.translate("Upload"));
		((TextView)findViewById(R.track.view_text)).setText(languageService.translate("View"));
	}

	@Override
	protected final void onResumeContent() {
		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		MomentService momentService = app.getService(MomentService.class);
		LanguageService ls = app.getService(LanguageService.class);
		final MomentStore momentStore = app.getService(MomentStore.class);
		
		Bundle extras = getIntent().getExtras();
		int trackId = extras.getInt("track_id");
		
		ListView list = (ListView) findViewById(R.track.moments_list);
		// Built again on each resume, so the list reflects the current contents of MomentStore
		// whenever the screen returns.
		list.setAdapter(new MomentsAdapter(momentStore, trackId, false, imageLoader, this));
		
		Track track = momentService.getTrack(trackId);

		// If getTrack returns null, neither panel's visibility is changed here.
		if (track != null)
		{
			// megosztas csak feltoltott (url-lel rendelkezo) utazasnal
			if (track.getUrl() != null)
			{
				((TextView) findViewById(R.share_panel.share_title)).setText(ls.translate("ShareIt"));
				// The two panels are toggled as a pair, so exactly one of them is visible once a
				// track is found.
				findViewById(R.share_panel.panel).setVisibility(View.VISIBLE);
				findViewById(R.track.inactive_share_panel).setVisibility(View.GONE);
				
				// Prepares the share buttons first, and then each channel is given its own text.
				FacebookShare.setupShareButtons(this);
				
				// For example, a title "Lake walk" gives the Facebook title "Lake walk -
				// GUIDE@HAND", with the track URL as the shared link, and the Twitter text becomes
				// "Lake walk " followed by the URL.
				FacebookShare.setFacebookShare(this, ls.translate("FacebookShareTrack"), track.getTitle() + " - GUIDE@HAND", track.getUrl(), null);
				FacebookShare.setTwitterShare(this, track.getTitle() + " " + track.getUrl());
				// The email body is the translated share text, a blank line, the URL, a blank line
				// and then the translated like request.
				FacebookShare.setEmailShare(this, track.getTitle(), ls.translate("FacebookShareTrack") +
							"\n\n" + track.getUrl() + "\n\n" +
							ls.translate("FacebookShareNeedLike"), null);
				// The plain-text share puts the title, the share text, the URL and the like
				// request on four separate lines.
				FacebookShare.setTextShare(this, track.getTitle() + "\n" + ls.translate("FacebookShareTrack") + "\n" + track.getUrl() + "\n" + ls.translate("FacebookShareNeedLike"));
			}
			else
			{
				findViewById(R.share_panel.panel).setVisibility(View.GONE);
				findViewById(R.track.inactive_share_panel).setVisibility(View.VISIBLE);
			}
		}
	}
}

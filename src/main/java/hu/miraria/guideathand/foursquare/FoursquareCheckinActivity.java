/*
 * onSetup lays out the screen, swaps in the Foursquare header logo, translates both button titles,
 * attaches CheckinTextWatcher to the text field and wires the two buttons to their listeners.
 * checkin is a static helper taking the activity. It builds the request parameters from the
 * intent's "id" extra, the optional typed shout and the stored access token. It then sends them to
 * the check-ins endpoint and closes the screen once the call returns.
 */
package hu.miraria.guideathand.foursquare;

import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.http.HttpService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user check in at a Foursquare venue, optionally with a shout.
 */
public class FoursquareCheckinActivity extends GAHActivity {

	// Sends the checkin for the venue, with the typed text as shout if requested
	static void checkin(FoursquareCheckinActivity activity, boolean withShout) {
		// The access token is read from FoursquareAuth at send time, not at setup.
		FoursquareAuth auth = GuideAtHandApplication.getInstance().getService(FoursquareAuth.class);
		GuideAtHandApplication.getInstance().getService(HttpService.class);
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("venueId", activity.getIntent().getStringExtra("id"));
			// Without a shout, no shout parameter is sent at all, even if text was typed.
			if (withShout) {
				params.put("shout", ((EditText)activity.findViewById(R.foursquare_tip.content)).getText().toString());
			}
			params.put("client_id", "YOUR_FOURSQUARE_CLIENT_ID");
			params.put("client_secret", "YOUR_FOURSQUARE_CLIENT_SECRET");
			params.put("v", "20130815");
			params.put("oauth_token", auth.getAccessToken());
			// The response body is only logged; the screen closes as soon as the request returns
			// without throwing.
			Log.i("checkin", HttpService.request("https://api.foursquare.com/v2/checkins/add", params));
			activity.finish();
		} catch (Exception e) {
			// On any failure the stack trace is printed and the activity stays open with its text.
			e.printStackTrace();
		}
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.foursquare_checkin);
		((ImageView)findViewById(R.header.logo)).setBackgroundResource(R.drawable.fsq_title);
		ActivityUtils.initHeader(this);
		GuideAtHandApplication app = GuideAtHandApplication.getInstance();
		LanguageService languageService = app.getService(LanguageService.class);
		((TextView)findViewById(R.foursquare_tip.checkin)).setText(languageService.translate("foursquare_checkin_buttontitle"));
		((TextView)findViewById(R.foursquare_tip.checkin_shout)).setText(languageService.translate("foursquare_checkinshout_buttontitle"));
		((EditText)findViewById(R.foursquare_tip.content)).addTextChangedListener(new CheckinTextWatcher(this));
		findViewById(R.foursquare_tip.checkin_shout).setOnClickListener(new CheckinSubmitListener(this));
		findViewById(R.foursquare_tip.checkin).setOnClickListener(new CheckinClickListener(this));
	}
}

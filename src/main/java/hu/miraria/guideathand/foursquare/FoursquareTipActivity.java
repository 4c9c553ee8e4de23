/*
 * Lets the user type and send a tip for the venue whose id arrives as the "id" extra. onSetup uses
 * the same foursquare_tip view ids as the check-in screen. It translates the send label, attaches
 * TipTextWatcher to the text field and a TipSendListener to the send view. sendTip builds the
 * request from the venue id, the typed text and the current access token, posts it to the tips
 * endpoint and closes the screen once the call returns.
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
 * Lets the user add a tip to a Foursquare venue.
 */
public class FoursquareTipActivity extends GAHActivity {
	
	// Sends the typed text as a tip for the venue
	static void sendTip(FoursquareTipActivity activity) {
		// The token is read from FoursquareAuth at send time.
		FoursquareAuth auth = GuideAtHandApplication.getInstance().getService(FoursquareAuth.class);
		GuideAtHandApplication.getInstance().getService(HttpService.class);
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("venueId", activity.getIntent().getStringExtra("id"));
			// The text is sent exactly as typed; no length check is made in this method.
			params.put("text", ((EditText)activity.findViewById(R.foursquare_tip.content)).getText().toString());
			params.put("client_id", "YOUR_FOURSQUARE_CLIENT_ID");
			params.put("client_secret", "YOUR_FOURSQUARE_CLIENT_SECRET");
			params.put("v", "20130815");
			params.put("oauth_token", auth.getAccessToken());
			// Only the response body is logged; finish runs only if the request did not throw.
			Log.i("sendTip", HttpService.request("https://api.foursquare.com/v2/tips/add", params));
			activity.finish();
		} catch (Exception e) {
			// On failure the stack trace is printed and the screen stays open with the text
			// intact.
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void onSetup() {
		setContentView(R.layout.foursquare_tip);
		((ImageView)findViewById(R.header.logo)).setBackgroundResource(R.drawable.fsq_title);
		ActivityUtils.initHeader(this);
		GuideAtHandApplication app = GuideAtHandApplication.getInstance();
		LanguageService languageService = app.getService(LanguageService.class);
		((TextView)findViewById(R.foursquare_tip.send)).setText(languageService.translate("foursquare_sendtip_buttontitle"));
		((EditText)findViewById(R.foursquare_tip.content)).addTextChangedListener(new TipTextWatcher(this));
		findViewById(R.foursquare_tip.send).setOnClickListener(new TipSendListener(this));
	}

}

/*
 * Receives the redirect back from Twitter's OAuth login. It exchanges the oauth_verifier query
 * parameter for an access token through the static twitter instance, stores the token under
 * "twitter_access_token", then starts resultIntent and finishes. Both static fields must be set
 * before this activity starts.
 */
package hu.miraria.guideathand;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;

import twitter4j.Twitter;

/**
 * Twitter callback.
 */
public class TwitterCallbackActivity extends Activity {

    public static Twitter twitter;
    public static Intent resultIntent;

    @Override
    protected void onStart() {
        super.onStart();
        try {
            String oauthVerifier = null;
            final PreferenceService prefs = ((GuideAtHandApplication)this.getApplication()).getService(PreferenceService.class);
            Uri uri = getIntent().getData();
            // With no URI no token is stored. Exceptions are logged, and resultIntent is started
            // in every case.
            if( uri != null ) {
                oauthVerifier = uri.getQueryParameter ("oauth_verifier");
                prefs.put("twitter_access_token", twitter.getOAuthAccessToken(oauthVerifier));
            }
        } catch( Exception e ) {
            Log.e(this.getClass().getName(), "Cannot retrieve Twitter access token!", e);
        }
        startActivity(resultIntent);
        this.finish();
    }
}

package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import hu.miraria.guideathand.TwitterCallbackActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * Takes a Twitter request token on a worker thread and opens Twitter's sign-in in the browser. The
 * sign-in returns to {@link TwitterCallbackActivity}, which takes the access token with the same
 * Twitter instance and then starts the intent.
 */
final class TwitterLoginTask implements Runnable {
    final Activity activity;
    final Intent intent;
    final Twitter twitter;

    TwitterLoginTask(Activity activity, Intent intent, Twitter twitter) {
        this.activity = activity;
        this.intent = intent;
        this.twitter = twitter;
    }

    @Override
    public void run() {
        try {
            RequestToken token = twitter.getOAuthRequestToken(FacebookShare.TWITTER_CALLBACK_URL);
            TwitterCallbackActivity.twitter = twitter;
            TwitterCallbackActivity.resultIntent = intent;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthenticationURL())));
        } catch (TwitterException e) {
            Log.e("TwitterLoginTask", "Cannot get a Twitter request token!", e);
        }
    }
}

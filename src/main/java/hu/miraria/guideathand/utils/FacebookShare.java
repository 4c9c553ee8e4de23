package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.Session;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The share panel and the social accounts. Binds the panel's buttons (a Facebook link post, a
 * tweet, e-mail, location and text shares), signs in to Twitter (OAuth in the browser, back through
 * {@link hu.miraria.guideathand.TwitterCallbackActivity}; the access token is kept in the
 * preference "twitter_access_token") and to Facebook, and sends tweets.
 */
public final class FacebookShare {
    private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Where Twitter's sign-in returns; the manifest sends it to TwitterCallbackActivity.
     */
    static final String TWITTER_CALLBACK_URL = "guideathand://twitter";
    static final String FACEBOOK_FEED_URL = "https://graph.facebook.com/me/feed";

    private static final int[] SHARE_BUTTONS = { R.share_panel.facebook, R.share_panel.twitter,
            R.share_panel.email, R.share_panel.location, R.share_panel.text };

    private FacebookShare() {
    }

    /**
     * Hides the panel's share buttons; each share set afterwards shows its own button.
     */
    public static void setupShareButtons(Activity activity) {
        for (int id : SHARE_BUTTONS) {
            View button = activity.findViewById(id);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }
    }

    /**
     * Facebook: posts the link with its name and description (and picture, when given) to the
     * user's feed, after the Facebook sign-in.
     */
    public static void setFacebookShare(Activity activity, String description, String name, String link, String picture) {
        showButton(activity, R.share_panel.facebook, new FacebookPostClickListener(activity, description, name, link, picture));
    }

    /**
     * Twitter: opens the tweet editor with the text, after the Twitter sign-in.
     */
    public static void setTwitterShare(Activity activity, String text) {
        showButton(activity, R.share_panel.twitter, new TweetClickListener(activity, text));
    }

    public static void setEmailShare(Activity activity, String subject, String body, String attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(attachment));
        }
        showButton(activity, R.share_panel.email, new ShareIntentClickListener(activity, intent));
    }

    /**
     * Shares the point as a map link.
     */
    public static void shareLocation(Activity activity, GAHGeoPoint point) {
        showButton(activity, R.share_panel.location, new ShareIntentClickListener(activity,
                textIntent("http://maps.google.com/maps?q=" + point.getLatitude() + "," + point.getLongitude())));
    }

    public static void setTextShare(Activity activity, String text) {
        showButton(activity, R.share_panel.text, new ShareIntentClickListener(activity, textIntent(text)));
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static void showButton(Activity activity, int id, View.OnClickListener listener) {
        View button = activity.findViewById(id);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * The Twitter screen name signed in, or null.
     */
    public static String getTwitterUser(Activity activity) {
        AccessToken token = (AccessToken) preferences(activity).get("twitter_access_token");
        return token == null ? null : token.getScreenName();
    }

    /**
     * Starts the intent once signed in to Twitter: at once when a token is kept, otherwise after
     * the sign-in in the browser.
     */
    public static void startAfterTwitterLogin(Activity activity, Intent intent) {
        if (getTwitterUser(activity) != null) {
            activity.startActivity(intent);
        } else {
            new Thread(new TwitterLoginTask(activity, intent, newTwitter())).start();
        }
    }

    /**
     * Twitter logout: forgets the access token.
     */
    public static void logoutTwitter(Activity activity) {
        preferences(activity).remove("twitter_access_token");
    }

    /**
     * Posts the tweet with the kept access token on a worker thread.
     */
    public static void sendTweet(Activity activity, String text) {
        Twitter twitter = newTwitter();
        twitter.setOAuthAccessToken((AccessToken) preferences(activity).get("twitter_access_token"));
        new Thread(new TweetTask(twitter, text)).start();
    }

    private static Twitter newTwitter() {
        ConfigurationBuilder config = new ConfigurationBuilder();
        config.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
        config.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
        return new TwitterFactory(config.build()).getInstance();
    }

    private static PreferenceService preferences(Activity activity) {
        return ((GuideAtHandApplication) activity.getApplication()).getService(PreferenceService.class);
    }

    /**
     * Shows the Facebook sign-in; the callback, when given, hears of the session's changes.
     */
    public static void login(Activity activity, Session.StatusCallback callback) {
        Session.openActiveSession(activity, true, callback);
    }

    public static void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * The Facebook user signed in, or null.
     */
    public static String getFacebookUser() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened() ? session.getUserName() : null;
    }
}

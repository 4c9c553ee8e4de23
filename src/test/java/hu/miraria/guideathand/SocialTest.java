/*
 * Covers the share panel and the Twitter and Facebook sign-ins against the test server.
 * signInToTwitter follows the browser intent the app started, reads the redirect, and launches
 * TwitterCallbackActivity with the callback URL. signInToFacebook fills in the LoginActivity form.
 * Results are read from preferences, from the connections screen's texts, and from files the
 * server writes. The files are polled with waitUntil because the posts finish off the main thread.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.LoginActivity;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.share_module.TwitterEditorActivity;
import hu.miraria.guideathand.utils.FacebookShare;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import twitter4j.auth.AccessToken;

/**
 * The share panel, the Twitter and Facebook sign-ins, the tweet editor and the social connections
 * screen, against the stand-in server.
 */
public class SocialTest extends MenuTestBase {
    /**
     * Runs before every test so that a Facebook session left by an earlier test cannot skip the
     * sign-in screen.
     */
    @Before
    public void logOut() {
        FacebookShare.logout();
    }

    @Test
    public void aPoiPagesSharePanelSendsAnEmailAndPostsTheLinkToFacebook() throws Exception {
        // Following a sight link in the main menu's web panel opens the page for POI 30.
        follow(firstStart(), R.main.wv_panel, "http://travelapp.example/sight/30");
        POIViewActivity page = driver.waitFor(POIViewActivity.class, 20000);
        // The shared link is the public site's address for the same sight id 30, not the travelapp
        // URL followed above.
        String link = "http://cityguide.example/en/sight/30";

        page.findViewById(R.share_panel.email).performClick();
        // The email button starts a chooser, and the actual send intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Chain Bridge", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the body is checked; any text before the link may vary.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        page.findViewById(R.share_panel.facebook).performClick();
        // The first Facebook tap only leads to sign-in; the second tap, made after signing in,
        // posts the link.
        signInToFacebook("Anna");
        page.findViewById(R.share_panel.facebook).performClick();
        // The link is compared in URL-encoded form because the server stores the feed post as form
        // parameters.
        waitUntil(() -> AppDriver.sent("facebook_feed.txt").contains("link=" + URLEncoder.encode(link, "UTF-8")));
    }

    @Test
    public void twitterLoginKeepsTheTokenAndOpensTheWaitingScreen() throws Exception {
        SocialConnectionsActivity screen = twitterSignedInScreen("anna");
        // The token is stored in preferences as a twitter4j AccessToken object.
        AccessToken token = (AccessToken) preferences().get("twitter_access_token");
        assertEquals("anna", token.getScreenName());
        assertEquals("anna", text(screen, R.social_connections.tw_user));
    }

    @Test
    public void tweetEditorCountsRefusesOverTheLimitAndSends() throws Exception {
        // A bare Activity with the share_panel layout lets setTwitterShare wire the Twitter button
        // without a POI page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setContentView(R.layout.share_panel);
        FacebookShare.setTwitterShare(page, "Castle http://cityguide.example/en/sight/7");
        page.findViewById(R.share_panel.twitter).performClick();
        signInToTwitter("bela");
        TwitterEditorActivity editor = driver.waitFor(TwitterEditorActivity.class, 5000);
        // The prefilled text is "Castle " (7 chars) plus the 35-char URL, 42 in all, and 140 - 42
        // = 98.
        assertEquals("98", text(editor, R.twitterEditor.twitterRemainingCharacters));

        EditText tweet = (EditText) editor.findViewById(R.twitterEditor.twitterEditor);
        // 150 characters leave 140 - 150 = -10, so the counter goes negative instead of capping.
        tweet.setText("x".repeat(150));
        assertEquals("-10", text(editor, R.twitterEditor.twitterRemainingCharacters));
        editor.findViewById(R.twitterEditor.twitterSendButton).performClick();
        // Sending over the limit shows the TweetTooLong dialog, and closing it leaves the editor
        // open.
        AlertDialog dialog = (AlertDialog) driver.waitForDialog("TweetTooLong", 2000);
        assertEquals("Sokat g\u00e9pelt\u00e9l.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(editor.isFinishing());

        tweet.setText("Hello from Budapest");
        editor.findViewById(R.twitterEditor.twitterSendButton).performClick();
        // A valid tweet finishes the editor at once, and the upload is then awaited in tweets.txt.
        assertTrue(editor.isFinishing());
        // The server writes form-encoded parameters, one line per tweet, so spaces become plus
        // signs.
        waitUntil(() -> AppDriver.sent("tweets.txt").equals("screen_name=bela&status=Hello+from+Budapest\n"));

        // With a token now stored, tapping Twitter goes straight to the editor without a browser
        // sign-in.
        page.findViewById(R.share_panel.twitter).performClick();
        assertEquals(TwitterEditorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void facebookLoginAndLogoutFlipTheConnectionsScreen() throws Exception {
        ActivityController<SocialConnectionsActivity> controller = Robolectric.buildActivity(SocialConnectionsActivity.class).setup();
        SocialConnectionsActivity screen = controller.get();
        screen.findViewById(R.social_connections.facebook_button).performClick();
        signInToFacebook("Anna Kovacs");
        // Pausing and resuming makes the screen re-read the login state that the texts below
        // depend on.
        controller.pause().resume();
        assertEquals(translate("SignedInAs"), text(screen, R.social_connections.fb_state));
        assertEquals("Anna Kovacs", text(screen, R.social_connections.fb_user));

        // When signed in, the same button logs out.
        screen.findViewById(R.social_connections.facebook_button).performClick();
        assertEquals(translate("NotCurrentlyLoggedIn"), text(screen, R.social_connections.fb_state));
        assertEquals(View.INVISIBLE, screen.findViewById(R.social_connections.fb_user).getVisibility());
        assertNull(FacebookShare.getFacebookUser());
    }

    @Test
    public void connectionsScreenLogsTwitterOut() throws Exception {
        SocialConnectionsActivity screen = twitterSignedInScreen("anna");
        // While signed in, the Twitter button reads Logout; after it is pressed it reads Login and
        // the stored token is gone.
        assertEquals(translate("Logout"), text(screen, R.social_connections.tw_button));
        screen.findViewById(R.social_connections.tw_button).performClick();
        assertEquals(translate("NotCurrentlyLoggedIn"), text(screen, R.social_connections.tw_state));
        assertEquals(translate("Login"), text(screen, R.social_connections.tw_button));
        assertNull(preferences().get("twitter_access_token"));
    }

    /**
     * The Twitter login from the social connections screen, which comes back signed in.
     */
    private SocialConnectionsActivity twitterSignedInScreen(String user) throws Exception {
        // Launched with an empty intent. The screen returned is the one waitFor finds after the
        // callback, which need not be this instance.
        SocialConnectionsActivity screen = driver.launch(SocialConnectionsActivity.class, new Intent());
        assertEquals(translate("NotCurrentlyLoggedIn"), text(screen, R.social_connections.tw_state));
        screen.findViewById(R.social_connections.tw_button).performClick();
        signInToTwitter(user);
        return driver.waitFor(SocialConnectionsActivity.class, 5000);
    }

    /**
     * Plays the browser that the app opened at Twitter's sign-in: signs in as the user and follows
     * the redirect to the callback URL, which Android resolves through the manifest.
     */
    private void signInToTwitter(String user) throws Exception {
        // The app's Twitter button must have opened a browser view intent at the sign-in URL.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The sign-in URL already has a query, hence "&"; screen_name tells the server which user
        // signs in.
        HttpURLConnection connection = (HttpURLConnection) new URL(browser.getDataString() + "&screen_name=" + user).openConnection();
        // Redirects are not followed so that the Location header, the app's callback URL, can be
        // read.
        connection.setInstanceFollowRedirects(false);
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")));
        callback.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving checks that the manifest's browsable filter routes the callback to
        // TwitterCallbackActivity before it is launched directly.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0);
        assertEquals(TwitterCallbackActivity.class.getName(), target.activityInfo.name);
        driver.launch(TwitterCallbackActivity.class, callback);
    }

    /**
     * Signs in on the Facebook sign-in screen that the app opened.
     */
    private void signInToFacebook(String name) throws Exception {
        // The login screen is launched with the intent the app just started.
        LoginActivity login = driver.launch(LoginActivity.class, nextStarted());
        // The form is the first child of the content view, with the name field at index 0 and the
        // submit button at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        // Submitting must finish the login screen, which hands the result back to the app.
        assertTrue(login.isFinishing());
    }

    /**
     * Polls up to 200 times with 25 ms sleeps (about 5 s). The final assert checks once more, so a
     * timeout fails on the condition's last value.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String translate(String key) {
        // Texts follow the LanguageService's current language, so expected strings match whichever
        // language the test set.
        return GuideAtHandApplication.getInstance().getService(LanguageService.class).translate(key);
    }

    private static PreferenceService preferences() {
        return GuideAtHandApplication.getInstance().getService(PreferenceService.class);
    }
}

/*
 * Exercises the Foursquare screens through the inherited driver, against a server that answers
 * venue search, tips, photos, sign-in and check-in. venuePage launches the venue list around a
 * fixed point and taps a row, and signedInVenuePage adds the browser sign-in. waitUntil runs the
 * main looper while the app's background loading finishes. search reads the server's venue search
 * directly over HTTP, so tests can check tip and check-in counts independently of the app's
 * screens.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import hu.miraria.guideathand.foursquare.FoursquareCheckinActivity;
import hu.miraria.guideathand.foursquare.FoursquareItem;
import hu.miraria.guideathand.foursquare.FoursquareListActivity;
import hu.miraria.guideathand.foursquare.FoursquareSettingsActivity;
import hu.miraria.guideathand.foursquare.FoursquareTipActivity;
import hu.miraria.guideathand.foursquare.FoursquareTipsActivity;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.slider.SliderItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Foursquare against the stand-in server: venues near a point, settings, the venue page, the
 * sign-in, adding a tip and checking in.
 */
public class FoursquareTest extends MenuTestBase {
    /**
     * Uses the same point as venuePage, with the venue name appended, so search sees the venues
     * the list shows.
     */
    private static final String SEARCH = "https://api.foursquare.com/v2/venues/search?ll=47.4979,19.0402&query=";

    /**
     * Expects five venues in ascending distance, with the first one named as asserted.
     */
    @Test
    public void moreLinkListsVenuesNearestFirstWithThumbnails() throws Exception {
        MoreActivity more = more();
        FoursquareListActivity list = open(more, R.more.wv_panel, "guideathand://open?screen=foursquare", FoursquareListActivity.class);
        ListView view = (ListView) list.findViewById(R.foursquare_list.list);
        waitUntil(() -> view.getAdapter() != null);
        ListAdapter venues = view.getAdapter();
        assertEquals(5, venues.getCount());
        assertEquals("V\u00f6r\u00f6smarty t\u00e9r", ((FoursquareItem) venues.getItem(0)).name);
        // Checks each neighbouring pair, so five venues give four comparisons.
        for (int i = 1; i < venues.getCount(); i++) {
            assertTrue(((FoursquareItem) venues.getItem(i - 1)).distance <= ((FoursquareItem) venues.getItem(i)).distance);
        }
        // Building a fresh row with a null convertView starts its thumbnail load. The wait ends
        // once the loaded bitmap is 72 pixels wide.
        ImageView thumb = (ImageView) venues.getView(0, null, view).findViewById(R.foursquare_item.image);
        waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 72);
    }

    @Test
    public void venueWithoutACategoryIsListedWithNoCategoryText() throws Exception {
        // Launches the list directly with the coord extra, skipping the More page.
        Intent intent = new Intent().putExtra("coord", new GAHGeoPoint(47.4979, 19.0402));
        ListView view = (ListView) driver.launch(FoursquareListActivity.class, intent).findViewById(R.foursquare_list.list);
        waitUntil(() -> view.getAdapter() != null);
        // Row 2 is a venue that has no category, so its description must be empty rather than a
        // placeholder.
        View castle = view.getAdapter().getView(2, null, view);
        assertEquals("Buda Castle Gate", ((TextView) castle.findViewById(R.foursquare_item.title)).getText().toString());
        assertEquals("", ((TextView) castle.findViewById(R.foursquare_item.description)).getText().toString());
    }

    @Test
    public void settingsLimitTheVenuesAndThePhotos() throws Exception {
        FoursquareSettingsActivity settings = driver.launch(FoursquareSettingsActivity.class, new Intent());
        ((RadioButton) settings.findViewById(R.foursquare_settings.img_low)).setChecked(true);
        ((Spinner) settings.findViewById(R.foursquare_settings.max_places)).setSelection(2);
        ((Spinner) settings.findViewById(R.foursquare_settings.max_imgs)).setSelection(1);
        // Runs pending main-thread work so the chosen options are handled before the list reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        FoursquareTipsActivity venue = venuePage(1);
        // Index 0 of the started activities is the settings screen and index 1 is the list
        // launched by venuePage. Spinner selection 2 must cap the list at two venues.
        assertEquals(2, ((ListView) driver.getStarted().get(1).findViewById(R.foursquare_list.list)).getAdapter().getCount());
        waitUntil(() -> slider(venue).getAdapter() != null);
        assertEquals(1, slider(venue).getAdapter().getCount());
        byte[] photo = ((SliderItem) slider(venue).getAdapter().getItem(0)).imageData;
        // With low image quality and photo selection 1, the slider holds one photo, which decodes
        // to 240 pixels wide.
        assertEquals(240, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    @Test
    public void venuePageShowsPhotosAndTipsOrTheNoTipText() throws Exception {
        FoursquareTipsActivity bridge = venuePage(1);
        assertEquals("Chain Bridge Lookout", text(bridge, R.foursquare_tips.title));
        waitUntil(() -> slider(bridge).getAdapter() != null && text(bridge, R.foursquare_tips.content).length() > 0);
        assertEquals(3, slider(bridge).getAdapter().getCount());
        // Each tip appears as its text followed by a number in parentheses.
        assertEquals("Best view of the Parliament at sunset. (7)", text(bridge, R.foursquare_tips.content).trim());

        FoursquareTipsActivity castle = venuePage(3);
        waitUntil(() -> text(castle, R.foursquare_tips.content).length() > 0);
        // Position 3 has no tips, so the content shows the localized no-tip message.
        assertEquals(text("foursquare_noonehaseverwrittenatip_msg"), text(castle, R.foursquare_tips.content));
    }

    @Test
    public void withoutATokenAddTipSignsInFirst() throws Exception {
        FoursquareTipsActivity venue = venuePage(0);
        // Without a token, Add tip starts the browser sign-in instead of the tip editor. The same
        // click after signIn opens the editor.
        venue.findViewById(R.foursquare_tips.add_tip).performClick();
        signIn();
        venue.findViewById(R.foursquare_tips.add_tip).performClick();
        assertNotNull(driver.waitFor(FoursquareTipActivity.class, 5000));
    }

    @Test
    public void tipOfElevenCharactersIsStoredAndListedShorterIsNotSent() throws Exception {
        FoursquareTipsActivity venue = signedInVenuePage(2);
        venue.findViewById(R.foursquare_tips.add_tip).performClick();
        FoursquareTipActivity tip = driver.waitFor(FoursquareTipActivity.class, 5000);
        EditText content = (EditText) tip.findViewById(R.foursquare_tip.content);
        // Five characters; the send must be refused, leaving the screen open and the server's tip
        // count at 0.
        content.setText("Short");
        tip.findViewById(R.foursquare_tip.send).performClick();
        // Gives a refused send time to reach the server before the count is checked.
        Thread.sleep(300);
        assertFalse(tip.isFinishing());
        assertTrue(search("Gerbeaud").contains("\"tipCount\":0"));

        content.setText("Lovely cakes");
        tip.findViewById(R.foursquare_tip.send).performClick();
        waitUntil(tip::isFinishing);
        // onResume is called by hand, so the venue page reloads its tips and shows the new one
        // with count 0.
        resume(venue);
        waitUntil(() -> text(venue, R.foursquare_tips.content).startsWith("Lovely cakes (0)"));
    }

    @Test
    public void checkInWithAShoutOfElevenCharactersAndWithoutOneIsCounted() throws Exception {
        FoursquareTipsActivity venue = signedInVenuePage(4);
        // The count before any check-in is 42; each accepted check-in below raises it by one.
        assertTrue(search("Market").contains("\"checkinsCount\":42"));
        venue.findViewById(R.foursquare_tips.checkin).performClick();
        FoursquareCheckinActivity checkin = driver.waitFor(FoursquareCheckinActivity.class, 5000);
        ((EditText) checkin.findViewById(R.foursquare_tip.content)).setText("Hi there");
        checkin.findViewById(R.foursquare_tip.checkin_shout).performClick();
        Thread.sleep(300);
        assertFalse(checkin.isFinishing());
        ((EditText) checkin.findViewById(R.foursquare_tip.content)).setText("Paprika shopping today");
        checkin.findViewById(R.foursquare_tip.checkin_shout).performClick();
        waitUntil(checkin::isFinishing);
        // The accepted shout is logged under the tag checkin as JSON.
        assertTrue(ShadowLog.getLogsForTag("checkin").get(0).msg.contains("\"shout\":\"Paprika shopping today\""));
        assertTrue(search("Market").contains("\"checkinsCount\":43"));

        venue.findViewById(R.foursquare_tips.checkin).performClick();
        FoursquareCheckinActivity plain = driver.waitFor(FoursquareCheckinActivity.class, 5000);
        // The plain check-in button sends no shout and must still be counted, taking the total to
        // 44.
        plain.findViewById(R.foursquare_tip.checkin).performClick();
        waitUntil(plain::isFinishing);
        assertTrue(search("Market").contains("\"checkinsCount\":44"));
    }

    /**
     * The page of the venue at the position of the list around the city centre.
     */
    private FoursquareTipsActivity venuePage(int position) throws Exception {
        Intent intent = new Intent().putExtra("coord", new GAHGeoPoint(47.4979, 19.0402));
        FoursquareListActivity list = driver.launch(FoursquareListActivity.class, intent);
        ListView view = (ListView) list.findViewById(R.foursquare_list.list);
        waitUntil(() -> view.getAdapter() != null);
        // Taps the row at the position, with no row view, using the position as the id.
        view.performItemClick(null, position, position);
        return driver.waitFor(FoursquareTipsActivity.class, 5000);
    }

    private FoursquareTipsActivity signedInVenuePage(int position) throws Exception {
        FoursquareTipsActivity venue = venuePage(position);
        venue.findViewById(R.foursquare_tips.add_tip).performClick();
        signIn();
        return venue;
    }

    /**
     * Plays the browser that the app opened at the sign-in: follows the stand-in's redirect
     * through the browser's client, which keeps the token and closes; the venue page resumes.
     */
    private void signIn() throws Exception {
        BrowserActivity browser = driver.waitFor(BrowserActivity.class, 5000);
        // The browser's url extra is the sign-in address. Opening it without following redirects
        // exposes the Location header, the address the browser would go to next.
        HttpURLConnection connection = (HttpURLConnection) new URL(browser.getIntent().getStringExtra("url")).openConnection();
        connection.setInstanceFollowRedirects(false);
        // Hands that address to the browser's WebView client; the client must keep the token and
        // finish the browser.
        assertTrue(follow(browser, R.browser.webview, connection.getHeaderField("Location")));
        assertTrue(browser.isFinishing());
        // The activity started just before the browser is the one that opened the sign-in. It is
        // resumed by hand, because nothing here returns to it.
        resume(driver.getStarted().get(driver.getStarted().size() - 2));
    }

    private static void resume(Activity activity) {
        // Calls onResume by reflection, outside the activity lifecycle controller.
        ReflectionHelpers.callInstanceMethod(activity, "onResume");
    }

    private static String search(String query) throws Exception {
        return new String(new URL(SEARCH + query).openStream().readAllBytes(), "UTF-8");
    }

    private static android.widget.Gallery slider(Activity activity) {
        return (android.widget.Gallery) activity.findViewById(R.slider.gallery);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls at most 200 times, each time running 25 ms of main-looper time and sleeping 25 ms, so
     * about 10 s of wall time at most. The condition is checked once more at the end so that a
     * timeout fails the test.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }
}

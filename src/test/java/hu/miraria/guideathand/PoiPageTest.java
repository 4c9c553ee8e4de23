/*
 * Tests open POI pages the way the app does: through main-menu links, PoiManager lookups passed to
 * POIViewActivity.openPoi, list rows, or an HTML page's app-scheme links. They check the shown
 * texts, the shared AudioPlayer, favorites, ratings and reminders. Media info for the voice file
 * 901.gh is registered before a page plays it. Results written by a page, such as favorites,
 * reminders and alarms, are read back from the PreferenceService, the PoiManager and the shadow
 * alarm and notification managers.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.poi_module.ExtraPOIViewActivity;
import hu.miraria.guideathand.poi_module.HTMLPoiViewActivity;
import hu.miraria.guideathand.poi_module.POIListActivity;
import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.views.GAHGallery;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The POI pages on the sample content, opened as the app opens them.
 */
public class PoiPageTest extends MenuTestBase {

    /** The main menu's sight link opens the sight's page with its texts, picture and distance, and plays its voice. */
    @Test
    public void sightLinkOpensPoiPageAndPlaysVoice() throws Exception {
        MainActivity main = firstStart();
        // Registers a 1000 ms duration with no preparation delay for 901.gh, so the shadow player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MapResourceCache.findContentFile("901.gh")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The sight link with id 30 opens the full POI page for that POI.
        POIViewActivity page = open(main, R.main.wv_panel, "http://travelapp.example/sight/30", POIViewActivity.class);
        assertNotNull(page);
        assertEquals("CHAIN BRIDGE", ((TextView) page.findViewById(R.poiview.title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.poiview.content)).getText().toString().startsWith("The first permanent bridge"));
        // One picture in the gallery; a non-empty distance means a position was available to
        // measure from.
        assertEquals(1, ((GAHGallery) page.findViewById(R.slider.gallery)).getAdapter().getCount());
        assertFalse(((TextView) page.findViewById(R.poiview.distance)).getText().toString().isEmpty());

        // The sight's voice belongs to an unlicensed tour: it starts, but its controls stay hidden.
        assertTrue(GuideAtHandApplication.getInstance().getService(AudioPlayer.class).isPlaying());
        assertEquals(View.GONE, page.findViewById(R.audio_control.container).getVisibility());

        // The favorite button stores 30 as a key of the POIFavorites map.
        page.findViewById(R.share_panel.favorite_button).performClick();
        assertTrue(((Map<?, ?>) GuideAtHandApplication.getInstance().getService(PreferenceService.class).get("POIFavorites")).containsKey(30));
    }

    /** A POI's voice plays when its page opens; the audio bar pauses, resumes and stops it. */
    @Test
    public void audioGuidePlaysPausesAndStops() throws Exception {
        MainActivity main = firstStart();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MapResourceCache.findContentFile("901.gh")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // POI 10's voice shows its audio controls, unlike POI 30's.
        POIViewActivity.openPoi(GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoiById(10), main);
        POIViewActivity page = driver.waitFor(POIViewActivity.class, 20000);
        AudioPlayer player = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
        assertEquals(View.VISIBLE, page.findViewById(R.audio_control.container).getVisibility());
        assertTrue(player.isPlaying());
        // Pause leaves the player paused and shows the play button; play resumes, and stop leaves
        // the player inactive.
        page.findViewById(R.audio_control.pause).performClick();
        assertTrue(player.isPaused());
        assertEquals(View.VISIBLE, page.findViewById(R.audio_control.play).getVisibility());
        page.findViewById(R.audio_control.play).performClick();
        assertTrue(player.isPlaying());
        page.findViewById(R.audio_control.stop).performClick();
        assertFalse(player.isActive());
    }

    /** A tap on a row of the flat POI list opens that POI's page. */
    @Test
    public void poiListRowOpensPoiPage() throws Exception {
        firstStart();
        // The list is launched directly; the page opened by its first row receives the same POI id
        // in its poi extra.
        POIListActivity list = driver.launch(POIListActivity.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.poilist.poi_list);
        Object first = rows.getAdapter().getItem(0);
        shadowOf(rows).performItemClick(0);
        POIViewActivity page = driver.waitFor(POIViewActivity.class, 20000);
        assertEquals(((ExtraPOI) first).getId(), ((POI) page.getIntent().getSerializableExtra("poi")).getId());
    }

    /** A sight with an HTML page opens it in the WebView, whose guideathand:// links play and stop its voice and go back. */
    @Test
    public void htmlPoiPageLinksAct() throws Exception {
        MainActivity main = firstStart();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MapResourceCache.findContentFile("901.gh")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        POIViewActivity.openPoi(GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoiById(31), main);
        HTMLPoiViewActivity page = driver.waitFor(HTMLPoiViewActivity.class, 20000);
        // The HTML page's content view is the WebView itself.
        WebView web = (WebView) shadowOf(page).getContentView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("poi31_en.html"));
        AudioPlayer player = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
        // play_sound with id 901 is consumed and starts the player; stop_sound makes it inactive.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "guideathand://play_sound?id=901"));
        assertTrue(player.isPlaying());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "guideathand://stop_sound");
        assertFalse(player.isActive());
        // A confirm dismissed with the back key answers the page's script.
        JsResult answer = new JsResult(null);
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "", "Sure?", answer);
        // Cancelling the dialog works like the back key, and the idle runs its cancel listener,
        // which must cancel the page's result.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(answer).wasCancelled());
        // html_back finishes the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "guideathand://html_back");
        assertTrue(page.isFinishing());
    }

    /** A sight link under a category path opens the compact POI page with its texts, distance and contact menu. */
    @Test
    public void categorySightLinkOpensCompactPage() throws Exception {
        // A category segment before the sight path opens the compact page instead of the full one.
        ExtraPOIViewActivity page = open(firstStart(), R.main.wv_panel, "http://travelapp.example/shops/sight/12", ExtraPOIViewActivity.class);
        assertNotNull(page);
        assertEquals("VÁCI STREET BOUTIQUES", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertFalse(((TextView) page.findViewById(R.id.distance)).getText().toString().isEmpty());
        // Tapping the description shows the contact menu.
        page.findViewById(R.id.description).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.extra_poiview.menu).getVisibility());
    }

    /** The page's rating count, once the rating has arrived. */
    private String ratingCount(POIViewActivity page) throws Exception {
        TextView count = (TextView) page.findViewById(R.poiview.rate_num);
        // Uses waitForDialog with an unused tag as a wait of up to 100 ms per round, about 10
        // seconds in all; if nothing arrives, the empty text is returned.
        for (int i = 0; i < 100 && count.getText().length() == 0; i++) {
            driver.waitForDialog("none", 100);
        }
        return count.getText().toString();
    }

    private static int star(POIViewActivity page, int id) {
        // Returns the resource id the star's drawable was created from, which tells a full star
        // from an empty one.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The page shows the rating; a rating sent from the review page shows on the reopened page, which keeps the review's row. */
    @Test
    public void ratingShowsAndReviewIsKept() throws Exception {
        MainActivity main = firstStart();
        POIViewActivity page = open(main, R.main.wv_panel, "http://travelapp.example/sight/30", POIViewActivity.class);
        // Before any new rating the count is (2) and the fifth star is full.
        assertEquals("(2)", ratingCount(page));
        assertEquals(R.drawable.fullstar, star(page, R.poiview.star5));

        page.findViewById(R.poiview.rate).performClick();
        // The rate button starts the review page for a result, with the POI id, language and
        // rowid=0 in its url.
        ShadowActivity.IntentForResult review = shadowOf(page).getNextStartedActivityForResult();
        String form = review.intent.getStringExtra("url");
        assertTrue(form.startsWith("http://reviews.example/write_review.html?id=30&lang=en&rowid=0"));
        // Redirects are not followed, so the Location header, the link the review page would
        // navigate to, can be handed back as the result's url extra.
        HttpURLConnection save = (HttpURLConnection) new URL("http://reviews.example/save_review?id=30&rating=3&rowid=0&scheme=guideathand").openConnection();
        save.setInstanceFollowRedirects(false);
        String back = save.getHeaderField("Location");
        shadowOf(page).receiveResult(review.intent, Activity.RESULT_OK, new Intent().putExtra("url", back));

        POIViewActivity again = open(main, R.main.wv_panel, "http://travelapp.example/sight/30", POIViewActivity.class);
        // After a rating of 3 the count is (3), star 4 is full and star 5 empty. The next review
        // url contains the returned query between & separators, which shows the row is kept;
        // replaceAll removes everything up to the last ?.
        assertEquals("(3)", ratingCount(again));
        assertEquals(R.drawable.fullstar, star(again, R.poiview.star4));
        assertEquals(R.drawable.star, star(again, R.poiview.star5));
        again.findViewById(R.poiview.rate).performClick();
        assertTrue(shadowOf(again).getNextStartedActivityForResult().intent.getStringExtra("url").contains("&" + back.replaceAll(".*\\?", "") + "&"));
    }

    /** An event's reminder sets an alarm for its next opening that notifies; removing it cancels the alarm. */
    @Test
    public void reminderSetsAlarmThatNotifies() throws Exception {
        MainActivity main = firstStart();
        PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        ExtraPOI event = poiManager.getPoiById(21);
        POIViewActivity.openPoi(event, main);
        POIViewActivity page = driver.waitFor(POIViewActivity.class, 20000);
        AlarmManager alarms = (AlarmManager) page.getSystemService(Context.ALARM_SERVICE);
        // The button toggles: the first click sets the reminder and one alarm, the second removes
        // both.
        page.findViewById(R.poiview.reminder_button).performClick();
        assertTrue(poiManager.isReminderSet(event));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        page.findViewById(R.poiview.reminder_button).performClick();
        assertFalse(poiManager.isReminderSet(event));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        page.findViewById(R.poiview.reminder_button).performClick();
        // A third click sets it again; firing its alarm posts exactly one notification.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    /** An event that has no next opening gets the reminder dialog with no date. */
    @Test
    public void reminderWithoutNextOpening() throws Exception {
        MainActivity main = firstStart();
        ExtraPOI event = GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoiById(21);
        // With no open intervals there is no next opening, so the dialog's message ends right
        // after its label.
        event.getOpenIntervalls().clear();
        POIViewActivity.openPoi(event, main);
        POIViewActivity page = driver.waitFor(POIViewActivity.class, 20000);
        page.findViewById(R.poiview.reminder_button).performClick();
        assertEquals("Reminder set for:\n", shadowOf(alert("reminder")).getMessage().toString());
    }
}

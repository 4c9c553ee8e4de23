/*
 * Starts the app against the stub server with a simulated position and drives the event screens:
 * EventListActivity as reached from the tab bar, the distance ordering button and a row click;
 * EventCalendarActivity's day strip and day view through raw touches; the foretaste list opened by
 * a link; and AlarmsActivity after a reminder is added. The rows helper waits for the list's
 * adapter and turns each row into a string, so list contents can be compared as text. Several
 * checks read private fields of adapters and views by reflection, such as items, poi, ids and
 * rowsById. Each test begins from a fresh install and stops the server afterwards.
 */
package hu.miraria.guideathand.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.AlarmsActivity;
import hu.miraria.guideathand.AppDriver;
import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.foretaste_module.ForetasteActivity;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.TextFormats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/**
 * Events on the sample content (parent "Summer concerts" at the basilica, children at Matthias
 * Church and the Chain Bridge): the three list modes, the day timeline, the main menu's foretaste
 * list, and the reminders list.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private StandInServer server;
    /**
     * The driver gets no screenshot directory.
     */
    private final AppDriver driver = new AppDriver(null);
    private MainActivity menu;
    private PoiManager poiManager;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.freshInstall();
        AppDriver.simulateLocation(47.4979, 19.0540);
        menu = driver.firstStart(0);
        // PoiManager supplies the sample POIs by id and takes the reminders.
        poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The real sleep gives background threads time to post their results, and the looper idle then
     * runs them.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows' titles once the list is filled (mode 0 fills it from a background thread). */
    private List<String> rows(EventListActivity activity) throws Exception {
        // Waits up to 200 × 50 ms, about 10 s, for an adapter. If none arrives, the getCount call
        // below fails.
        ListView list = (ListView) activity.findViewById(R.id.poi_list);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            idle(50);
        }
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter's private items list. A date header becomes "date", a
            // place header becomes "@" plus its POI's title, and any other row becomes its event's
            // title.
            Object row = ((List<?>) ReflectionHelpers.getField(list.getAdapter(), "items")).get(i);
            titles.add(row instanceof EventDateHeaderView ? "date"
                    : row instanceof EventPlaceHeaderView ? "@" + ((ExtraPOI) ReflectionHelpers.getField(row, "poi")).getTitle()
                    : ((ExtraPOI) ReflectionHelpers.getField(row, "poi")).getTitle());
        }
        return titles;
    }

    @Test
    public void eventListsByDayByPlaceAndTheChildrenOfAnEvent() throws Exception {
        menu.findViewById(R.tabbar.tab4).performClick();
        EventListActivity byDay = driver.waitFor(EventListActivity.class, 5000);
        List<String> days = rows(byDay);
        // The day list opens with a date header followed by the parent event.
        assertEquals("date", days.get(0));
        assertEquals("Summer concerts", days.get(1));
        assertTrue(days.size() > 4);
        // A row reused for an event with neither picture nor category icon drops the earlier thumbnail.
        View row = new EventListItemView(byDay, poiManager.getPoiById(10), 0, null).getView(null);
        // POI 10's row view is reused for a bare event with main category 0 and no picture. The
        // image field must then be null, not POI 10's thumbnail.
        ExtraPOI bare = new ExtraPOI();
        bare.setMainCategory(0);
        new EventListItemView(byDay, bare, 1, null).getView(row);
        assertNull(ReflectionHelpers.getField(row.findViewById(R.eventlist_item.image), "image"));

        // Ordering by distance opens a new list in which the event follows its place header.
        byDay.findViewById(R.id.order_distance).performClick();
        EventListActivity byPlace = driver.waitFor(EventListActivity.class, 5000);
        assertEquals("[@St. Stephen's Basilica, Summer concerts]", rows(byPlace).toString());

        ListView list = (ListView) byPlace.findViewById(R.id.poi_list);
        // Position 1 is the event row, since position 0 is its place header. The click opens the
        // list of the event's children, mode 2.
        list.performItemClick(null, 1, 1);
        EventListActivity children = driver.waitFor(EventListActivity.class, 5000);
        assertEquals(2, children.mode);
        List<String> places = rows(children);
        // containsAll ignores order, so only the presence of both places and both children is
        // checked.
        assertTrue(places.toString(), places.containsAll(List.of("@Matthias Church", "Organ evening", "@Chain Bridge", "Bridge brass band")));

        EditText filter = (EditText) children.findViewById(R.id.filter);
        // The filter needs focus before Enter is dispatched. Afterwards only the matching event
        // stays, together with its place header.
        shadowOf(children).setCurrentFocus(filter);
        filter.setText("organ");
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[@Matthias Church, Organ evening]", rows(children).toString());
    }

    @Test
    public void theCalendarShowsThePlacesAndTheEventsOfTheChosenDay() throws Exception {
        menu.findViewById(R.tabbar.tab4).performClick();
        EventListActivity byDay = driver.waitFor(EventListActivity.class, 5000);
        assertEquals("Summer concerts", rows(byDay).get(1));
        ((ListView) byDay.findViewById(R.id.poi_list)).performItemClick(null, 1, 1);
        // Clicking the parent event in the day list opens the calendar.
        EventCalendarActivity calendar = driver.waitFor(EventCalendarActivity.class, 5000);
        assertEquals("Summer concerts", ((TextView) calendar.findViewById(R.id.title)).getText().toString());
        View day = calendar.findViewById(R.id.dayview);
        // ids holds POIs 10, 11 and 30, but rowsById has rows only for 11 and 30.
        assertEquals("[10, 11, 30]", ReflectionHelpers.getField(day, "ids").toString());
        Map<Integer, ?> events = ReflectionHelpers.getField(day, "rowsById");
        assertEquals("[11, 30]", new ArrayList<Integer>(events.keySet()).toString());

        // The strip opens on the chosen day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // More than 300 day cells are expected in the strip.
        LinearLayout strip = (LinearLayout) calendar.findViewById(R.id.day_container);
        assertTrue(strip.getChildCount() > 300);
        int scrollX = calendar.findViewById(R.id.day_scroller).getScrollX();
        View shown = null;
        // Finds the first cell whose right edge lies past the scroll offset, which is the leftmost
        // visible cell.
        for (int i = 0; shown == null; i++) {
            shown = strip.getChildAt(i).getRight() > scrollX ? strip.getChildAt(i) : null;
        }
        // That cell's day label must be the calendar's date's day of month, padded to two digits.
        assertEquals(TextFormats.padTwoDigits(dateOf(calendar).get(Calendar.DAY_OF_MONTH)),
                ((TextView) shown.findViewById(R.id.day)).getText().toString());

        // The hour scale and the row labels are drawn in white on the day view's ground.
        int ground = ((android.graphics.Paint) ReflectionHelpers.getField(day, "backgroundPaint")).getColor();
        // A luminance below 0.3 makes the ground dark enough for the white labels.
        assertTrue(android.graphics.Color.luminance(ground) < 0.3f);

        // Dragged to the earliest start (17:00 beside the row labels), 17:30 is in the brass band's
        // box on the Chain Bridge row (17:00-19:30) and before the organ evening's (19:00-21:00).
        day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)));
        // Touch coordinates are in pixels, so dp values are scaled by the display density.
        float dp = day.getResources().getDisplayMetrics().density;
        touch(day, MotionEvent.ACTION_DOWN, 100 * dp, 40 * dp);
        touch(day, MotionEvent.ACTION_MOVE, 3000 * dp, 40 * dp);
        touch(day, MotionEvent.ACTION_UP, 3000 * dp, 40 * dp);
        // 75 dp + 30 min × 200 dp / 60 min = 75 + 100 = 175 dp, so the column offset is 75 dp and
        // each hour is 200 dp wide.
        float halfPast5 = 75 * dp + 30 * 200 * dp / 60;
        // A tap at 55 dp on Matthias Church's row at 17:30 falls before the organ evening's box
        // and opens nothing.
        touch(day, MotionEvent.ACTION_DOWN, halfPast5, 55 * dp);
        touch(day, MotionEvent.ACTION_UP, halfPast5, 55 * dp);
        assertNull(shadowOf(calendar).getNextStartedActivity());
        // 50 dp lower, on the Chain Bridge row, the same time hits the brass band's box, which
        // opens that event.
        touch(day, MotionEvent.ACTION_DOWN, halfPast5, 105 * dp);
        touch(day, MotionEvent.ACTION_UP, halfPast5, 105 * dp);
        Intent opened = shadowOf(calendar).getNextStartedActivity();
        assertEquals("Bridge brass band", ((ExtraPOI) opened.getSerializableExtra("poi")).getTitle());

        // The strip's first cell opens a calendar for a date in January.
        strip.getChildAt(0).performClick();
        EventCalendarActivity firstDay = driver.waitFor(EventCalendarActivity.class, 5000);
        assertEquals(Calendar.JANUARY, dateOf(firstDay).get(Calendar.MONTH));

        // Three years ahead, POI 20 is expected to have no event rows.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 3);
        EventCalendarActivity empty = driver.launch(EventCalendarActivity.class,
                new Intent().putExtra("poi", poiManager.getPoiById(20)).putExtra("date", later.getTime()));
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(empty.findViewById(R.id.dayview), "rowsById")).isEmpty());
        // A POI without open intervals opens the calendar too.
        assertNotNull(driver.launch(EventCalendarActivity.class, new Intent().putExtra("poi", poiManager.getPoiById(10))));
    }

    private static void touch(View view, int action, float x, float y) {
        // Calls onTouchEvent directly, bypassing dispatch, with event and down times of 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Calendar dateOf(EventCalendarActivity activity) {
        Calendar c = Calendar.getInstance();
        // The "date" extra is read back as a java.util.Date.
        c.setTime((java.util.Date) activity.getIntent().getSerializableExtra("date"));
        return c;
    }

    @Test
    public void theMainMenusForetasteOpensItsPoiWithItsVoice() throws Exception {
        // The link on the main menu's web panel opens the foretaste list.
        ForetasteActivity foretastes = driver.openLink(menu, R.main.wv_panel, "guideathand://open?screen=foretaste", ForetasteActivity.class);
        ListView list = (ListView) foretastes.findViewById(R.foretaste.foretaste_list);
        assertEquals(1, list.getAdapter().getCount());
        // Opening the single foretaste starts POIViewActivity with the voice id "901" and the
        // foretaste flag.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent opened = driver.waitFor(POIViewActivity.class, 5000).getIntent();
        assertEquals("A taste of the Danube", ((hu.miraria.guideathand.poi_module.model.POI) opened.getSerializableExtra("poi")).getTitle());
        assertEquals("901", opened.getStringExtra("play_voice"));
        assertTrue(opened.getBooleanExtra("foretaste", false));

        // A first foretaste open without a voice id plays the POI's own sound.
        AudioPlayer player = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
        // Stopping the player first means isPlaying below can only come from this launch.
        player.stop();
        // ShadowMediaPlayer needs media info for the data source before it can play. Here 901.gh
        // gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MapResourceCache.findContentFile("901.gh")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // firstLaunch is set by reflection so this launch counts as a first open.
        ReflectionHelpers.setStaticField(POIViewActivity.class, "firstLaunch", true);
        // Without a "play_voice" extra, the activity plays the POI's own sound.
        driver.launch(POIViewActivity.class, new Intent().putExtra("poi", opened.getSerializableExtra("poi")).putExtra("foretaste", true));
        assertTrue(player.isPlaying());
    }

    @Test
    public void aReminderIsListedAndDeleted() throws Exception {
        // Adding a reminder for POI 21 must schedule an alarm.
        poiManager.addReminder(poiManager.getPoiById(21));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        AlarmsActivity reminders = driver.launch(AlarmsActivity.class, new Intent());
        ListView list = (ListView) reminders.findViewById(R.alarms.alarm_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter with no convertView. Its delete button
        // removes the reminder from the list and cancels the alarm.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Organ evening", ((TextView) row.findViewById(R.alarm_item.title)).getText().toString());
        row.findViewById(R.alarm_item.delete_button).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}

/*
 * Exercises the POI catalogue end to end under Robolectric. setUp starts a local server, wipes the
 * install, fixes the simulated position and takes the app through its first start until
 * MainActivity is up, which leaves poiManager holding the PoiManager service. Tests then either
 * call that manager directly or open its screens through AppDriver and read their list adapters,
 * turning mixed PoiNode and ExtraPOI rows into titles for comparison. The restart tests simulate a
 * new process, reset the application services and call start(false), which fetches poiManager
 * again.
 */
package hu.miraria.guideathand.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.AppDriver;
import hu.miraria.guideathand.EulaActivity;
import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.SplashActivity;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/**
 * The POI catalogue on the sample content: loading, the main menu's category browser and flat
 * POI list, the category switches, favourites, the path-finder picker, statistics and the filters
 * other screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiCatalogueTest {
    /**
     * Each test starts its own server in setUp, and tearDown stops it.
     */
    private StandInServer server;
    private AppDriver driver = new AppDriver(null);
    /**
     * Reassigned by every call to start, so after a services reset the tests work on the service
     * fetched afterwards.
     */
    private PoiManager poiManager;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // The install must be fresh because start(true) waits for the first-start language screen
        // and then the licence screen.
        AppDriver.freshInstall();
        AppDriver.simulateLocation(47.4979, 19.0540);
        start(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first start in English, or a later start: the main menu has loaded the catalogue. */
    private void start(boolean first) throws Exception {
        driver.launch(SplashActivity.class, new Intent());
        if (first) {
            // The first start shows the language picker. Its first child row is tapped, and the
            // class comment takes that row as English.
            SelectLanguageActivity languages = driver.waitFor(SelectLanguageActivity.class, 20000);
            ((LinearLayout) languages.findViewById(R.select_language.languages)).getChildAt(0).performClick();
            driver.waitFor(EulaActivity.class, 5000).findViewById(R.eula.accept).performClick();
        }
        // The assignment inside the assertion keeps the main menu for the tests that open links in
        // its panel.
        assertNotNull(main = driver.waitFor(MainActivity.class, 20000));
        // Fetched only once MainActivity is up, so it is the service as it stands after any
        // resetServices call.
        poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
    }

    /**
     * Category rows come back as PoiNode and POI rows as ExtraPOI, each read by its own name
     * getter. Any other item type throws ClassCastException in the cast.
     */
    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<String>();
        for (Object item : items) {
            titles.add(item instanceof PoiNode ? ((PoiNode) item).getName() : ((ExtraPOI) item).getTitle());
        }
        return titles;
    }

    @Test
    public void theMainMenuLoadsCategoriesPoisTourPoisAndWalks() throws Exception {
        // Favourites and Recommended come ahead of the content categories, in this exact order.
        assertEquals("[Favourites, Recommended, Bridges, Churches, Shops, Markets, Concerts, Moments]", poiManager.getCategories().toString());
        assertEquals(100, PoiNode.ROOT_ID);
        assertEquals(200, PoiNode.ALL_ID);
        assertEquals(1, poiManager.getPoi(30).getPictures().size());
        assertEquals(901, poiManager.getPoi(30).getSoundFileId());
        assertEquals(20, poiManager.getPoiById(21).getParentEvent());
        assertTrue(poiManager.getPoiById(10).getPois().contains(20));
        // POI 14 stays out of the catalogue while locked, yet getUnlockPoiId already maps the code
        // "2468" to it.
        assertNull(poiManager.getPoiById(14));
        assertEquals(14, poiManager.getUnlockPoiId("2468"));

        // A walk's tour POIs are read from walksDir/<walk id>/tourpoi_<walk id>_<language>.gh.
        // Here that is walk 7 in English, with one POI, id 40.
        File walk = new File(MapResourceCache.walksDir, "7");
        walk.mkdirs();
        try (FileWriter out = new FileWriter(new File(walk, "tourpoi_7_en.gh"))) {
            out.write("{\"pois\":[{\"id\":40,\"title\":\"Fisherman's Bastion\",\"description\":\"Lookout\","
                    + "\"latitude\":47.5021,\"longitude\":19.0349,\"priority\":0,\"pictures\":[]}]}");
        }
        HashMap<String, Boolean> codes = new HashMap<String, Boolean>();
        codes.put("2468", true);
        // The code is stored as entered. The reset and load that follow rebuild the catalogue, so
        // POI 14 now loads and POI 40 carries walk 7 under ROOT_ID.
        GuideAtHandApplication.getInstance().getService(PreferenceService.class).put("unlock_codes", codes);
        poiManager.reset();
        poiManager.load();
        assertEquals(7, poiManager.getPoiById(40).getWalkId());
        assertEquals(PoiNode.ROOT_ID, poiManager.getPoiById(40).getMainCategory());
        assertNotNull(poiManager.getPoi(40));
        assertEquals("Hidden Garden", poiManager.getPoiById(14).getTitle());

        // A screen that keeps the catalogue still finds its tour POIs once the services are reset.
        GuideAtHandApplication.getInstance().resetServices();
        // The poiManager reference taken before the reset still resolves the tour POI.
        assertNotNull(poiManager.getPoi(40));
    }

    /**
     * Reads every adapter item of a browser list in order and returns their titles. Subcategory
     * rows and POI rows can appear in the same list.
     */
    private static List<String> rows(Activity browser) {
        ListAdapter rows = ((ListView) browser.findViewById(R.poi_category_list.category_list)).getAdapter();
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < rows.getCount(); i++) {
            items.add(rows.getItem(i));
        }
        return titles(items);
    }

    /**
     * The click passes no view and uses the row for both position and id, then waits up to 5 s for
     * the screen the row should open.
     */
    private <T extends Activity> T tapRow(Activity browser, int row, Class<T> opened) throws Exception {
        ((ListView) browser.findViewById(R.poi_category_list.category_list)).performItemClick(null, row, row);
        return driver.waitFor(opened, 5000);
    }

    @Test
    public void theMainMenusCategoryBrowserListsSubcategoriesAndPoisAndARowOpensThePoiPage() throws Exception {
        POICategoryListActivity top = driver.openLink(main, R.main.wv_panel, "guideathand://open?screen=categories", POICategoryListActivity.class);
        assertEquals("[Bridges, Churches, Shops]", rows(top).toString());
        // Row 2 of the top level is Shops. Its list holds the Markets subcategory first and then
        // its own POI.
        POICategoryListActivity shops = tapRow(top, 2, POICategoryListActivity.class);
        assertEquals("[Markets, Váci Street boutiques]", rows(shops).toString());
        POIViewActivity page = tapRow(shops, 1, POIViewActivity.class);
        // The POI page shows the title in upper case.
        assertEquals("VÁCI STREET BOUTIQUES", ((TextView) page.findViewById(R.poiview.title)).getText().toString());
    }

    @Test
    public void theMainMenusPoiListNarrowsItsRowsToTheSearch() throws Exception {
        POIListActivity list = driver.openLink(main, R.main.wv_panel, "guideathand://open?screen=poi_list", POIListActivity.class);
        // The adapter is fetched once; the later asserts read this same object after the search,
        // so the filtering happens inside it.
        ListAdapter rows = ((ListView) list.findViewById(R.poilist.poi_list)).getAdapter();
        assertEquals(10, rows.getCount());
        EditText filter = (EditText) list.findViewById(R.poilist.filter);
        filter.setText("church");
        // The search is applied on Enter, not as the text changes.
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Matthias Church", ((ExtraPOI) rows.getItem(0)).getTitle());
        // Of the 10 unfiltered POIs only one is left.
        assertEquals(1, rows.getCount());
    }

    @Test
    public void aCategorySwitchedOffLeavesTheListsAndStaysOff() throws Exception {
        POICategoryActivity switches = driver.launch(POICategoryActivity.class, new Intent());
        View churches = switchRow(switches, 3, "Churches");
        // One tap turns a switch from on to off, shown by the switch image.
        churches.findViewById(R.poicategory_item.switch_button).performClick();
        assertEquals(R.drawable.off, switchImage(churches));
        // The screen is finished before the restart so the new process begins without it.
        switches.finish();

        AppDriver.newProcess();
        GuideAtHandApplication.getInstance().resetServices();
        start(false);
        // Filter 0 leaves out the switched-off category's POIs but keeps those of categories still
        // on.
        assertFalse(titles(poiManager.getPoisForFilter(0)).contains("Matthias Church"));
        assertTrue(titles(poiManager.getPoisForFilter(0)).contains("Chain Bridge"));
        switches = driver.launch(POICategoryActivity.class, new Intent());
        assertEquals(R.drawable.off, switchImage(switchRow(switches, 3, "Churches")));
        assertEquals(R.drawable.on, switchImage(switchRow(switches, 2, "Bridges")));
    }

    private static View switchRow(POICategoryActivity switches, int index, String name) {
        LinearLayout categories = (LinearLayout) switches.findViewById(R.poicategories.category_list);
        // Seven switch rows. Checking both the count and the row's name guards the index the
        // caller passes.
        assertEquals(7, categories.getChildCount());
        View row = categories.getChildAt(index);
        assertEquals(name, ((TextView) row.findViewById(R.poicategory_item.name)).getText().toString());
        return row;
    }

    private static int switchImage(View row) {
        // Compares the resource the switch image was created from, which the Robolectric shadow
        // records.
        return shadowOf(((ImageView) row.findViewById(R.poicategory_item.switch_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFavouriteStaysUnderFavouritesAfterARestart() throws Exception {
        // The favourite is saved through the manager, and the check comes only after a simulated
        // new process.
        poiManager.addPoiFavorite(poiManager.getPoi(30));
        AppDriver.newProcess();
        GuideAtHandApplication.getInstance().resetServices();
        start(false);
        poiManager.setCategoryFilter(5, false);
        assertEquals("[Chain Bridge]", titles(poiManager.getPoisForFilter(1)).toString());
        poiManager.removePoiFavorite(poiManager.getPoiById(30));
        // Removing the only favourite empties filter 1.
        assertEquals(0, poiManager.getPoisForFilter(1).size());
    }

    @Test
    public void thePickerReturnsThePointOfThePickedPoi() throws Exception {
        PathFinderPoiList picker = driver.launch(PathFinderPoiList.class, new Intent());
        ListView rows = (ListView) picker.findViewById(R.poi_category_list.category_list);
        // The picker lists 7 POIs.
        assertEquals(7, rows.getAdapter().getCount());
        ExtraPOI first = (ExtraPOI) rows.getAdapter().getItem(0);
        rows.performItemClick(null, 0, 0);
        // Tapping a row finishes the picker with RESULT_OK and puts the row's coordinate in the
        // "point" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(first.getCoordinate(), (GAHGeoPoint) shadowOf(picker).getResultIntent().getSerializableExtra("point"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void statisticsAndReviewIdsAreKeptInThePoiDatabase() throws Exception {
        poiManager.incrementDetailView(10);
        poiManager.incrementDetailView(10);
        poiManager.incrementOpenWeb(10);
        poiManager.incrementOpenPhone(11);
        // Two detail views and one web open on POI 10 plus one phone open on POI 11 give 3
        // entries: a date header, then one entry per POI.
        JSONArray stats = new JSONArray(poiManager.exportStatisticsJson());
        assertEquals(3, stats.length());
        // The header's "d" is today's date as year, month and day with no separators.
        assertEquals(String.format("%tY%<tm%<td", Calendar.getInstance()), stats.getJSONObject(0).getString("d"));
        // POI 10's counters show the two detail views as DV 2 and the web open as OW 1; every
        // other counter stays 0.
        assertEquals("{\"id\":\"10\",\"QV\":0,\"DV\":2,\"OE\":0,\"OW\":1,\"OP\":0}", stats.getJSONObject(1).toString());
        poiManager.saveReview(10, 77);
        // The review id is kept per POI, next to its statistics.
        assertEquals(77, poiManager.getReviewDbId(10));
        poiManager.clearStatistics();
        // Clearing removes the date header too, leaving an empty array.
        assertEquals("[]", poiManager.exportStatisticsJson());
    }

    @Test
    public void theFiltersAndGroupingsOfOtherScreens() throws Exception {
        assertEquals(10, poiManager.getPoisForFilter(0).size());
        // Filter 0 gives all 10 POIs; filter 2 gives 7 of them.
        assertEquals(7, poiManager.getPoisForFilter(2).size());
        // Category 120 is disabled through the manager alone, and filter 3 drops its POI at once.
        poiManager.setCategoryEnabled(120, false);
        assertFalse(titles(poiManager.getPoisForFilter(3)).contains("Váci Street boutiques"));

        ExtraPOI concerts = poiManager.getPoiById(20);
        assertEquals("[Summer concerts]", titles(poiManager.getEventPois()).toString());
        // Schedule day 0 is today, and on it the only event, Summer concerts, appears.
        ScheduleDay today = poiManager.getSchedule(0).get(0);
        assertEquals(String.format("%tF", Calendar.getInstance()), String.format("%tF", today.date));
        assertEquals("[Summer concerts]", titles(today.pois).toString());
        // The event's next opening starts its first interval at hour 18.
        assertEquals(18, poiManager.getNextOpening(concerts).day.getDayIntervalls().get(0).getFromHour());
        assertEquals(poiManager.getPoiById(10), poiManager.getGroupedPois(0).get(0).category);
        assertEquals("[Summer concerts]", titles(poiManager.getGroupedPois(0).get(0).pois).toString());
        // Grouping under ALL_ID gives the same first group as grouping under 0.
        assertEquals("[Summer concerts]", titles(poiManager.getGroupedPois(200).get(0).pois).toString());

        // POI 21 is a child event of POI 20, yet as a favourite it is listed under its own title.
        poiManager.addPoiFavorite(poiManager.getPoiById(21));
        assertEquals("[Organ evening]", titles(poiManager.getFavoritePois()).toString());
    }

    @Test
    public void contentWithOtherTopLevelKeysStillLoads() throws Exception {
        // The extra POIs file holds a "version" key besides "extra_pois". The loader has to skip
        // it.
        File extra = new File(MapResourceCache.getContentDir(), "extra_pois_en.gh");
        try (FileWriter out = new FileWriter(extra)) {
            out.write("{\"version\":{\"n\":2},\"extra_pois\":[{\"id\":50,\"latitude\":47.5,\"longitude\":19.04,"
                    + "\"title\":\"Opera\",\"description\":\"House\",\"priority\":3,\"main_categories\":[110]},"
                    + "{\"id\":51,\"title\":\"No place\"}]}");
        }
        // Replaces the category file with only Churches and Shops, so the Bridges category is gone
        // after the reload.
        try (FileWriter out = new FileWriter(new File(MapResourceCache.getContentDir(), "categories_en.gh"))) {
            out.write("{\"categories\":[{\"id\":110,\"picture_id\":2,\"name\":\"Churches\",\"default\":1},"
                    + "{\"id\":120,\"picture_id\":3,\"name\":\"Shops\",\"default\":1,\"pois\":[12]}]}");
        }
        poiManager.reset();
        poiManager.load();
        assertEquals("Opera", poiManager.getPoiById(50).getTitle());
        assertEquals("[Favourites, Recommended, Churches, Shops]", poiManager.getCategories().toString());
        // POI 51 has no coordinates and does not load, while the Opera entry next to it does.
        assertNull(poiManager.getPoiById(51));
    }
}

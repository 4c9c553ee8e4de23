package hu.miraria.guideathand.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.MapView;

import hu.miraria.guideathand.AppDriver;
import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.MapsActivity;
import hu.miraria.guideathand.MoreActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.map_module.mapview.MapTouchOverlay;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/**
 * The map screen on the sample content: one POI on the offline tile DB, a marker tap, the blinking
 * map icon where no tiles are (or the map database is cleared), the More page's map chooser with a
 * saved and deleted map, the map tab's explore map, and the online map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;
    /**
     * Screenshots taken by the tests are written under target/screens.
     */
    private final AppDriver driver = new AppDriver(new File("target/screens"));
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the install and first start, and the position is
        // simulated before firstStart so the app has one from the start.
        server = AppDriver.startServer();
        AppDriver.freshInstall();
        AppDriver.simulateLocation(47.4979, 19.0402);
        // The main activity is the context for map intents and the source of tab clicks.
        main = driver.firstStart(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An ExtraPOI goes under "extra_poi" and any other POI under "poi"; after launch 600 ms of
     * looper time pass so the map finishes setting up.
     */
    private GAHMapActivity openMap(POI poi) {
        Intent intent = new Intent(main, GAHMapActivity.class).putExtra("mode", "one_poi");
        intent.putExtra(poi instanceof ExtraPOI ? "extra_poi" : "poi", poi);
        GAHMapActivity map = driver.launch(GAHMapActivity.class, intent);
        idle(600);
        return map;
    }

    /**
     * Moves Robolectric's main-looper clock on and runs every task due meanwhile.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Renders the whole view into a fresh bitmap on each call, so it also serves to force a full
     * draw.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void onePoiMapCentresOnThePoiOverTheSampleTiles() throws Exception {
        // The first POI of filter 0 from the sample content.
        ExtraPOI poi = GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoisForFilter(0).get(0);
        GAHMapActivity map = openMap(poi);
        GAHGeoPoint center = map.mapView.getMapCenter();
        assertEquals(poi.getCoordinate().getLatitude(), center.getLatitude(), 1e-3);
        assertEquals(poi.getCoordinate().getLongitude(), center.getLongitude(), 1e-3);
        assertTrue(map.mapTilesAvailable);
        View view = map.findViewById(R.map.map_view);
        // A corner shows a tile of the sample DB (solid green or orange at zoom 14), not the
        // placeholder.
        int corner = pixel(view, 2, 2);
        // Sample tiles at zoom 14 have green above 170 and blue below 130 at the corner; the
        // placeholder fails this.
        assertTrue(Integer.toHexString(corner), Color.green(corner) > 170 && Color.blue(corner) < 130);
        driver.screenshot(map.getWindow().getDecorView(), "GAHMapActivity_one_poi");

        // The map is centred on the POI, so a centre tap hits its marker and shows the title.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        TextView info = (TextView) map.findViewById(R.map.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(poi.getTitle(), info.getText().toString());

        int zoom = map.mapView.getZoomLevel();
        map.findViewById(R.map.zoom_in).performClick();
        assertEquals(zoom + 1, map.mapView.getZoomLevel());

        // Follow: the tip shows first; "don't show again" turns following on.
        map.findViewById(R.track_panel.follow_image).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.tooltip.layout).getVisibility());
        map.findViewById(R.tooltip.dont_show_again_button).performClick();
        assertTrue(map.followPosition);
        assertEquals(R.drawable.track_follow_on,
                shadowOf(((ImageView) map.findViewById(R.track_panel.follow_image)).getDrawable()).getCreatedFromResId());
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(47.5100);
        moved.setLongitude(19.0500);
        // Stamped one second ahead; the 1100 ms of looper time that follows lets following move
        // the centre to the new latitude.
        moved.setTime(System.currentTimeMillis() + 1000);
        LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(moved);
        idle(1100);
        assertEquals(47.5100, map.mapView.getMapCenter().getLatitude(), 1e-3);
        // The moved own marker is drawn, which settles its pending redraw.
        pixel(view, 2, 2);
        // The private field is read by reflection; drawing just before has cleared its pending
        // redraw.
        assertFalse(((PositionMarkerOverlay) ReflectionHelpers.getField(map, "positionMarker")).needsRedraw);
    }

    @Test
    public void tappedPoiWithAVoiceOpensItsPanelAndPlaysUntilStopped() throws Exception {
        // Registers the POI's sound file with a 1000 ms duration and no preparation delay, so
        // playback can start under the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MapResourceCache.findContentFile("10.gh")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        GAHMapActivity map = openMap(GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoiById(10));
        View view = map.findViewById(R.map.map_view);
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals(View.VISIBLE, map.findViewById(R.sliding_panel.panel).getVisibility());
        assertEquals("St. Stephen's Basilica", ((TextView) map.findViewById(R.poi_details.title)).getText().toString());
        AudioPlayer player = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
        // While playing, the play button is disabled; stop hides the panel and its action
        // container and ends playback.
        assertTrue(player.isPlaying());
        assertFalse(map.findViewById(R.action_panel.play).isEnabled());
        idle(100);
        driver.screenshot(map.getWindow().getDecorView(), "GAHMapActivity_poi_panel");
        map.findViewById(R.action_panel.stop).performClick();
        assertEquals(View.GONE, map.findViewById(R.sliding_panel.panel).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.action_panel.container).getVisibility());
        assertFalse(player.isPlaying());
    }

    @Test
    public void mapWithoutTilesBlinksTheMapIcon() throws Exception {
        POI venue = new POI();
        // A coordinate where no sample tiles exist, so the map opens without tiles.
        venue.setCoordinate(new GAHGeoPoint(46.2530, 20.1414));
        assertBlinks(openMap(venue));
    }

    @Test
    public void aClearedDatabaseMapHasNoTilesLeft() throws Exception {
        LinearLayout list = (LinearLayout) mapChooser().findViewById(R.maps_panel.container);
        // Clears the tiles of the first listed map; the same POI that shows tiles in the first
        // test must now blink.
        list.getChildAt(0).findViewById(R.maps_panel_list_item.delete_tiles).performClick();
        assertBlinks(openMap(GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoisForFilter(0).get(0)));
        // Clearing must leave no ERROR-level log under an SQLite tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.type == android.util.Log.ERROR && item.tag.startsWith("SQLite"));
        }
    }

    /** The map chooser, from the More page's link. */
    private MapsActivity mapChooser() throws Exception {
        // The fifth tab opens the More page; its web panel's guideathand link leads to the map
        // chooser.
        main.findViewById(R.tabbar.tab5).performClick();
        return driver.openLink(driver.waitFor(MoreActivity.class, 5000), R.more.wv_panel, "guideathand://open?screen=maps", MapsActivity.class);
    }

    private static void assertBlinks(GAHMapActivity map) throws Exception {
        assertFalse(map.mapTilesAvailable);
        ImageView icon = (ImageView) map.findViewById(R.track_panel.maps_image);
        int first = shadowOf(icon.getDrawable()).getCreatedFromResId();
        // Both real time and looper time pass between the two reads, so the icon must switch
        // between map_down and map_down_blink, in either order.
        Thread.sleep(600);
        idle(100);
        int second = shadowOf(icon.getDrawable()).getCreatedFromResId();
        assertTrue(first == R.drawable.map_down || first == R.drawable.map_down_blink);
        assertTrue(second == R.drawable.map_down || second == R.drawable.map_down_blink);
        assertTrue(first != second);
    }

    @Test
    public void mapChooserSavesDownloadsAndDeletesAMap() throws Exception {
        MapsActivity maps = mapChooser();
        LinearLayout list = (LinearLayout) maps.findViewById(R.maps_panel.container);
        // The sample content brings one map row, named "budapest".
        assertEquals(1, list.getChildCount());
        assertEquals("budapest", ((TextView) list.getChildAt(0).findViewById(R.maps_panel_list_item.name)).getText().toString());
        // Each click toggles the map_offline preference: the first sets it to FALSE, the second
        // turns it back.
        maps.findViewById(R.explore_activity.map_switch_button).performClick();
        assertEquals(Boolean.FALSE, GuideAtHandApplication.getInstance().getService(PreferenceService.class).get("map_offline"));
        maps.findViewById(R.explore_activity.map_switch_button).performClick();

        // An explore map is opened while the chooser stays alive, so its list view is still the
        // one checked below.
        GAHMapActivity map = driver.launch(GAHMapActivity.class, new Intent(main, GAHMapActivity.class).putExtra("mode", "explore"));
        map.findViewById(R.track_panel.maps_image).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.maps_popup.container).getVisibility());
        ((EditText) map.findViewById(R.maps_popup.title)).setText("Castle");
        // Saving from the map popup adds a second row to the chooser's list.
        map.findViewById(R.maps_popup.save).performClick();
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Castle", ((TextView) row.findViewById(R.maps_panel_list_item.name)).getText().toString());
        ProgressBar bar = (ProgressBar) row.findViewById(R.maps_panel_list_item.progressbar);
        // Waits up to 30 s of wall time until the bar has a maximum and has reached it; the looper
        // idles 100 ms and the thread sleeps 50 ms each round.
        long end = System.currentTimeMillis() + 30000;
        while ((bar.getMax() == 0 || bar.getProgress() < bar.getMax()) && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(50);
        }
        assertTrue(bar.getMax() > 0);
        assertEquals(bar.getMax(), bar.getProgress());
        // Tiles are stored as zoom/x/y.png under mapsDir; this one must exist once the download
        // completes.
        File centreTile = new File(MapResourceCache.mapsDir + "/17/72468/45834.png");
        assertTrue(centreTile.exists());
        driver.screenshot(maps.getWindow().getDecorView(), "MapsActivity_saved");

        row.findViewById(R.maps_panel_list_item.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog names the map to delete.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Castle"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 10 s for the row to go; deletion also removes the tile files.
        end = System.currentTimeMillis() + 10000;
        while (list.getChildCount() != 1 && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
        }
        assertEquals(1, list.getChildCount());
        assertFalse(centreTile.exists());

        // The map screen's side panel lists the maps; a tap centres the map on one at its best zoom.
        map.findViewById(R.map.maps_panel_toggle).performClick();
        LinearLayout panel = (LinearLayout) map.findViewById(R.maps_panel.container);
        assertEquals(1, panel.getChildCount());
        panel.getChildAt(0).performClick();
        assertEquals(15, map.mapView.getZoomLevel());
        assertEquals(47.4979, map.mapView.getMapCenter().getLatitude(), 0.01);
    }

    @Test
    public void theMapTabExploresEveryPoiAroundTheOwnPosition() throws Exception {
        main.findViewById(R.tabbar.tab3).performClick();
        GAHMapActivity map = driver.waitFor(GAHMapActivity.class, 5000);
        // The "pois" layer's private overlay list holds one overlay per POI: ten on the sample
        // content.
        assertEquals(10, ((List<?>) ReflectionHelpers.getField(map.mapView.getLayer("pois"), "overlays")).size());
        Object own = ReflectionHelpers.getField(map, "positionMarker");
        // The own marker keeps its position as a zoom-18 pixel Y, equal to latToPixelY for the
        // simulated latitude.
        assertEquals(MercatorMath.latToPixelY(47.4979, 18), (long) (Long) ReflectionHelpers.getField(own, "mapY"));
        assertEquals(47.4979, map.mapView.getMapCenter().getLatitude(), 1e-3);
    }

    @Test
    public void onlineMapShowsTheSameMarkers() throws Exception {
        // The preference is set before the map opens, so the online map is shown and the offline
        // view is gone.
        GuideAtHandApplication.getInstance().getService(PreferenceService.class).put("map_offline", Boolean.FALSE);
        ExtraPOI poi = GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoisForFilter(0).get(0);
        GAHMapActivity map = openMap(poi);
        MapView online = (MapView) map.findViewById(R.map.online_map);
        assertEquals(View.VISIBLE, online.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.map.map_view).getVisibility());
        // The touch overlay comes first, so a tap on the online map reaches the POI markers.
        assertTrue(online.getOverlays().get(0) instanceof MapTouchOverlay);
        assertEquals(poi.getCoordinate().getLatitude(), map.mapView.getMapCenter().getLatitude(), 1e-3);
        driver.screenshot(map.getWindow().getDecorView(), "GAHMapActivity_online");
        tap(online, online.getWidth() / 2f, online.getHeight() / 2f);
        assertEquals(poi.getTitle(), ((TextView) map.findViewById(R.map.info)).getText().toString());

        // Cleared layers are no longer drawn: the map shows its plain ground only.
        map.mapView.clearLayers();
        Bitmap drawn = Bitmap.createBitmap(online.getWidth(), online.getHeight(), Bitmap.Config.ARGB_8888);
        online.draw(new Canvas(drawn));
        Bitmap plain = Bitmap.createBitmap(online.getWidth(), online.getHeight(), Bitmap.Config.ARGB_8888);
        // A bitmap filled with the corner colour; sameAs matches only if every drawn pixel has
        // that colour.
        plain.eraseColor(drawn.getPixel(0, 0));
        assertTrue(drawn.sameAs(plain));
    }
}
